/*
 * Takes a screenshot and shows a warning toast when the given permissions are in place. Otherwise
 * it asks for them through a permission dialog, whose PermissionDialogListener holds this task and
 * a PermissionCallbackImpl.
 */
package com.pribevan.mars.view.frame.login;

import android.os.Build;

import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;

/**
 * Runnable - checks permissions, then takes a screenshot or asks for them.
 */
class PermissionCheckTask implements Runnable {

    final PermissionFrame parent;
    final String[] permissions;
    PermissionCheckTask(PermissionFrame parent, String[] permissions){
        this.parent = parent;
        this.permissions = permissions;
    }

    /**
     * Below Android M, permissions are granted at install, so the permission check is skipped and
     * the task goes straight to the screenshot.
     */
    @Override
    public void run() {
        // Check permissions, is all permission setted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !PermissionManager.Instance().CheckPermissions(permissions)) {

            PermissionCallbackImpl action = new PermissionCallbackImpl(this);

            // permissions not granted yet
            if (!PermissionManager.Instance().CheckPermissions(permissions)){
                PermissionDialogListener listener = new PermissionDialogListener(this, action);
                String msg = UjTools.GetStringResource("needpermission");
                UjMaterialAlertDialog.getInstance().createPermissionDialog(msg, listener).show();
            } else
            {
                // Reached only if the permissions became granted between the two checks above.
                UjTools.Screenshot("", false);
                String warning = UjTools.GetStringResource("warning_msg");
                UjTools.SafeToast(warning);
            }

        } else {
            UjTools.Screenshot("", false);
            String warning = UjTools.GetStringResource("warning_msg");
            UjTools.SafeToast(warning);
        }
    }
}
