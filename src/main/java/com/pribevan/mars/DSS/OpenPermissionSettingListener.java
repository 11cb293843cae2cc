/*
 * Handles the dialog shown after storage permission is denied. The positive button opens the app's
 * permission settings through PermissionManager, and any other button sends a
 * voice-permission-denied message to the platform.
 */
package com.pribevan.mars.DSS;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.platform.MarsPlatform;

class OpenPermissionSettingListener implements UjMaterialAlertDialog.AlertDialogEvent {
    final VoicePermissionCallbacks callbacks;

    OpenPermissionSettingListener(VoicePermissionCallbacks callbacks) {
        this.callbacks = callbacks;
    }



    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType result) {
        if (result == UjMaterialAlertDialog.ButtonType.Positive) {
            PermissionManager.Instance().OpenPermissionSetting();
        } else {
            MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_VOICE_PERMISSION_DENY, new String[]{});
        }
    }
}
