/*
 * Handles a permission dialog: a positive button press requests the owner's permissions again with
 * the stored callbacks, and any other button does nothing.
 */
package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;

class PermissionDialogListener implements UjMaterialAlertDialog.AlertDialogEvent
{
    final PermissionCheckTask owner;
    final PermissionManager.PermissionRequestCallbacks requestCallbacks;

    PermissionDialogListener (PermissionCheckTask owner, PermissionManager.PermissionRequestCallbacks requestCallbacks)
    {
        this.owner = owner;
        this.requestCallbacks = requestCallbacks;
    }

    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType type)
    {
        if(type == UjMaterialAlertDialog.ButtonType.Positive){
            // Reads owner.permissions at click time, so the request uses whatever array the task
            // holds then.
            PermissionManager.Instance().RequestPermissions(owner.permissions, requestCallbacks, true);
        }
    }
}
