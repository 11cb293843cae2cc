/*
 * Reacts to a click on the permission-settings alert: positive opens the app's permission settings
 * page through the permission manager, and any other button sends code 4 to the helper.
 */
package com.pribevan.mars.LocalNotification;

import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;

class PermissionSettingsClickHandler implements UjMaterialAlertDialog.AlertDialogEvent {

    final PermissionSettingsAlertRunnable runnable;

    PermissionSettingsClickHandler(PermissionSettingsAlertRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType type) {
        if (type == UjMaterialAlertDialog.ButtonType.Positive) {
            // Open Permission Settings page for app
            PermissionManager.Instance().OpenPermissionSetting();
        } else {
            // The settings path sends no message code; only this branch reports one.
            runnable.owner.sendLocalNotificationMessage("4");
        }
    }
}
