/*
 * Receives the outcome of a permission request and reports it to the helper as a message code:
 * confirm sends 1, cancel sends 2 and denial sends 3.
 */
package com.pribevan.mars.LocalNotification;

import com.pribevan.mars.core.common.PermissionManager;

class PermissionRequestResultHandler implements PermissionManager.PermissionRequestCallbacks {

    final LocalNotificationHelper owner;
    final boolean postOnDenied;

    PermissionRequestResultHandler(LocalNotificationHelper owner, boolean postOnDenied) {
        this.owner = owner;
        this.postOnDenied = postOnDenied;
    }

    @Override
    public void OnCancel(String[] perm) {
        owner.sendLocalNotificationMessage("2");
    }

    @Override
    public void OnConfirm(String[] perm) {
        owner.sendLocalNotificationMessage("1");
    }

    @Override
    public void OnDenied(String[] perm) {
        // Only a denial can also trigger postToUiThread, and it runs before code 3 is sent.
        if (postOnDenied) {
            owner.postToUiThread();
        }
        owner.sendLocalNotificationMessage("3");
    }
}
