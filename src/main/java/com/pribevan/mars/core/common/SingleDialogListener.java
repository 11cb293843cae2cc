/*
 * The dialog listener for a single-permission request. A positive click starts
 * PermissionProxyActivity for the stored permission under the permission extra, with IsNative
 * fixed to true and PermissionManager's shared activity as the launcher. Other buttons do nothing,
 * and no callback fires.
 */
package com.pribevan.mars.core.common;

import android.content.Intent;

import com.pribevan.mars.common.PermissionProxyActivity;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;

class SingleDialogListener implements UjMaterialAlertDialog.AlertDialogEvent {
    final PermissionManager manager;
    final String permission;

    SingleDialogListener(PermissionManager manager, String p)
    {
        this.manager = manager;
        this.permission = p;
    }

    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType type) {
        if(type== UjMaterialAlertDialog.ButtonType.Positive){
            Intent intentProxyActivity = new Intent(PermissionManager.activity, PermissionProxyActivity.class);
            intentProxyActivity.putExtra("permission", permission);
            intentProxyActivity.putExtra("IsNative", true);
            PermissionManager.activity.startActivityForResult(intentProxyActivity, PermissionManager.REQUEST_ANDROID_PERMISSION);
        }
    }
}
