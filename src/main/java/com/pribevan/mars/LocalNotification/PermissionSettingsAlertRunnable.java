/*
 * Builds and shows the alert used after a permission was denied, with a button leading to the
 * app's permission settings and a cancel button. Texts come from string resources, and clicks go
 * to a handler holding this runnable.
 */
package com.pribevan.mars.LocalNotification;

import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;

class PermissionSettingsAlertRunnable implements Runnable {

    final LocalNotificationHelper owner;

    PermissionSettingsAlertRunnable(LocalNotificationHelper owner) {
        this.owner = owner;
    }

    public void run() {
        String title = UjTools.GetStringResource("notification_alert_title");
        String msg = UjTools.GetStringResource("notification_permission_denied_content");
        // The later calls reuse the dialog singleton, so they act on the alert created here.
        UjMaterialAlertDialog.getInstance().createAlert(title, msg, new PermissionSettingsClickHandler(this));
        String settingText = UjTools.GetStringResource("gotoPermissionSettingButton");
        UjMaterialAlertDialog.getInstance().setPositiveButton(settingText);
        String cancelText = UjTools.GetStringResource("UjAlertDialogCancel");
        UjMaterialAlertDialog.getInstance().setNeutralButton(cancelText);
        UjMaterialAlertDialog.getInstance().show();
    }
}
