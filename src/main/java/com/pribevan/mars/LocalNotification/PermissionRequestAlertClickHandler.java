/*
 * Reacts to a click on the permission-request alert: the positive button asks the owning helper to
 * request the permission, and every other button sends message code 4 through that helper.
 */
package com.pribevan.mars.LocalNotification;

import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;

class PermissionRequestAlertClickHandler implements UjMaterialAlertDialog.AlertDialogEvent {

    final PermissionRequestAlertRunnable runnable;

    PermissionRequestAlertClickHandler(PermissionRequestAlertRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType type) {
        if (type == UjMaterialAlertDialog.ButtonType.Positive) {
            runnable.owner.requestPermission(true);
        } else {
            runnable.owner.sendLocalNotificationMessage("4");
        }
    }
}
