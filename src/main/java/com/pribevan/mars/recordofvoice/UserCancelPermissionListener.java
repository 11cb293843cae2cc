/*
 * Handles the confirm-only notice shown when the user turns down the rationale dialog. Positive
 * sends the user-cancelled-voice-permission message to the platform; other buttons are ignored.
 */
package com.pribevan.mars.recordofvoice;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.platform.MarsPlatform;

class UserCancelPermissionListener implements UjMaterialAlertDialog.AlertDialogEvent {

    final PermissionRationaleListener parent;

    UserCancelPermissionListener(PermissionRationaleListener _parent) {
        parent = _parent;
    }

    // 詢問是否給予權限時使用者回應
    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType method) {
        switch (method) {
            case Positive:
                MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_USER_CANCEL_VOICE_PERMISSION, new String[0]);
                break;
        }
    }

}
