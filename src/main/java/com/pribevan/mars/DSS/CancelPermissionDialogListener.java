/*
 * Handles the confirm-only notice shown after a permission request is cancelled by reporting the
 * cancellation to the platform through MarsMain, whichever button was pressed.
 */
package com.pribevan.mars.DSS;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.platform.MarsPlatform;

class CancelPermissionDialogListener implements UjMaterialAlertDialog.AlertDialogEvent {
    final VoicePermissionCallbacks callbacks;

    CancelPermissionDialogListener(VoicePermissionCallbacks callbacks) {
        this.callbacks = callbacks;
    }



    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType result) {
        MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_USER_CANCEL_VOICE_PERMISSION, new String[]{});
    }

}
