/*
 * Reports a voice-permission cancellation through MarsMain on any click; it backs the notice
 * opened when the user declines the explanation dialog before the permission request.
 */
package com.pribevan.mars.DSS;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.platform.MarsPlatform;

class CancelVoicePermissionListener implements UjMaterialAlertDialog.AlertDialogEvent {
    final PermissionDialogListener listener;

    CancelVoicePermissionListener(PermissionDialogListener listener) {
        this.listener = listener;
    }



    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType result) {
        MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_USER_CANCEL_VOICE_PERMISSION, new String[]{});
    }
}
