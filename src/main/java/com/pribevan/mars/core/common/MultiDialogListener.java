/*
 * The dialog listener for a multi-permission request. A positive click launches
 * PermissionProxyActivity for the permissions still missing. Any other button does nothing, so no
 * callback fires.
 */
package com.pribevan.mars.core.common;

import android.content.Intent;

import com.pribevan.mars.common.PermissionProxyActivity;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;

import java.util.ArrayList;

class MultiDialogListener implements UjMaterialAlertDialog.AlertDialogEvent {

    final PermissionManager manager;
    final ArrayList list;

    MultiDialogListener(PermissionManager manager, ArrayList<String> list)
    {
        this.manager = manager;
        this.list = list;
    }

    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType type) {
        // The proxy gets the list under the permissions extra, with IsNative fixed to true. It is
        // started from PermissionManager's shared activity with REQUEST_ANDROID_PERMISSION as the
        // request code.
        if(type== UjMaterialAlertDialog.ButtonType.Positive){
            String[] permissionArray = new String[list.size()];
            permissionArray = (String[])list.toArray(permissionArray);
            Intent intentProxyActivity = new Intent(PermissionManager.activity, PermissionProxyActivity.class);
            intentProxyActivity.putExtra("permissions", permissionArray);

            intentProxyActivity.putExtra("IsNative", true);
            PermissionManager.activity.startActivityForResult(intentProxyActivity, PermissionManager.REQUEST_ANDROID_PERMISSION);
        }
    }
}
