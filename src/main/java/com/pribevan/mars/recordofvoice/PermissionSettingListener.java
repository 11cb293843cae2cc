/*
 * Handles the go-to-settings dialog raised when a permission was denied. Positive opens the system
 * permission page through PermissionManager. Any other button shows a confirm-only notice whose
 * PermissionDenyListener reports the denial.
 */
package com.pribevan.mars.recordofvoice;

import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;

class PermissionSettingListener implements UjMaterialAlertDialog.AlertDialogEvent {

    final RecordPermissionCallbacks callbacks;

    PermissionSettingListener(RecordPermissionCallbacks _callbacks) {
        callbacks = _callbacks;
    }
    // 提示可以去權限開啟的頁面使用者回應
    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType method) {
        switch (method) {
            case Positive:
                // 去到權限開啟的頁面
                PermissionManager.Instance().OpenPermissionSetting();
                break;
            // The dialog built in RecordPermissionCallbacks.OnDenied has a neutral cancel button,
            // and that button arrives here.
            default:
                UjMaterialAlertDialog alertDialog = UjMaterialAlertDialog.getInstance();
                String description = UjTools.GetStringResource("VoiceNeedPermission");
                PermissionDenyListener dialogEvent = new PermissionDenyListener(this);
                alertDialog.createOnlyConfirmPermissionDialog(description, dialogEvent).show();
                break;
        }
    }
}
