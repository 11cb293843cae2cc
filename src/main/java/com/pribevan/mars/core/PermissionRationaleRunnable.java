/*
 * Shows the "needpermission" explanation dialog and keeps the permissions and callbacks to use if
 * the user agrees. Its listener reads those fields back when the positive button starts a new
 * request.
 */
package com.pribevan.mars.core;

import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;

class PermissionRationaleRunnable implements Runnable {
    final LoginMgr loginMgr;
    final String[] permissions;
    final PermissionManager.PermissionRequestCallbacks callbacks;

    PermissionRationaleRunnable(LoginMgr _loginMgr, String[] _permissions, PermissionManager.PermissionRequestCallbacks _callbacks) {
        loginMgr = _loginMgr;
        permissions = _permissions;
        callbacks = _callbacks;
    }

    @Override
    public void run()
    {
        // The listener gets this object itself, so at click time it reads the final fields set in
        // the constructor.
        final PermissionDialogListener l = new PermissionDialogListener(this);
        final String msg = UjTools.GetStringResource("needpermission");
        UjMaterialAlertDialog.getInstance().createPermissionDialog(msg, l).show();
    }
}
