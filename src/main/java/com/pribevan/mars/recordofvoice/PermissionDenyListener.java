/*
 * Handles the confirm-only dialog shown after the user turns down the go-to-settings prompt.
 * Pressing Positive reports the voice-permission denial to the platform through MarsMain with an
 * empty argument array; other buttons do nothing.
 */
package com.pribevan.mars.recordofvoice;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.platform.MarsPlatform;

class PermissionDenyListener implements UjMaterialAlertDialog.AlertDialogEvent {

    final PermissionSettingListener parent;

    PermissionDenyListener(PermissionSettingListener _parent) {
        parent = _parent;
    }

    // 提醒權限使用方法可以用拒絕後再開啟一次時使用者回應
    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType method) {
        switch (method) {
            case Positive:
                MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_VOICE_PERMISSION_DENY, new String[0]);
                break;
        }
    }

}
