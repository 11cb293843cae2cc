/*
 * Button handler for the go-to-settings dialog shown after a permission denial: the positive
 * button opens the permission settings screen, and every other button does nothing.
 */
package com.pribevan.mars.core;

import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;

class PermissionSettingListener implements UjMaterialAlertDialog.AlertDialogEvent {
    final LoginPermissionCallbacks callbacks;

    PermissionSettingListener(LoginPermissionCallbacks _callbacks) {
        callbacks = _callbacks;
    }

    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType buttonType)
    { if(buttonType == UjMaterialAlertDialog.ButtonType.Positive) PermissionManager.Instance().OpenPermissionSetting(); }
}
