/*
 * Dialog handler that opens the permission settings through PermissionManager when the positive
 * button is pressed; any other button does nothing.
 */
package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;

class PermissionSettingsDialogListener implements UjMaterialAlertDialog.AlertDialogEvent {
    final PermissionCallbackImpl frame;

    PermissionSettingsDialogListener(PermissionCallbackImpl frame) {
        this.frame = frame;
    }

    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType type) {
        if (type == UjMaterialAlertDialog.ButtonType.Positive) {
            PermissionManager.Instance().OpenPermissionSetting();
        }
    }
}
