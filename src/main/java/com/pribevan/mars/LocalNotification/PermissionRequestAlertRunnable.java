/*
 * Builds and shows the alert asking the user to allow notifications, with title, message and
 * button labels looked up from string resources. Its click handler keeps a reference back to this
 * runnable, which is how clicks reach the helper.
 */
package com.pribevan.mars.LocalNotification;

import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;

class PermissionRequestAlertRunnable implements Runnable {

    final LocalNotificationHelper owner;

    PermissionRequestAlertRunnable(LocalNotificationHelper owner) {
        this.owner = owner;
    }

    public void run() {
        String title = UjTools.GetStringResource("notification_alert_title");
        String msg = UjTools.GetStringResource("notification_permission_content");
        // The button setters and show call getInstance again, so they configure the alert created
        // here.
        UjMaterialAlertDialog.getInstance().createAlert(title, msg, new PermissionRequestAlertClickHandler(this));
        String confirmText = UjTools.GetStringResource("UjAlertDialogConfirm");
        UjMaterialAlertDialog.getInstance().setPositiveButton(confirmText);
        String cancelText = UjTools.GetStringResource("UjAlertDialogCancel");
        UjMaterialAlertDialog.getInstance().setNeutralButton(cancelText);
        UjMaterialAlertDialog.getInstance().show();
    }
}
