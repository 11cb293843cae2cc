/*
 * Handles the outcome of a permission request: cancel is only logged; confirm takes a screenshot
 * and shows a warning toast; denial shows a dialog that points the user to permission settings.
 */
package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;

class PermissionCallbackImpl implements PermissionManager.PermissionRequestCallbacks
{
    final PermissionCheckTask owner;

    PermissionCallbackImpl(PermissionCheckTask owner) { this.owner = owner; }

    // Callbacks -----------------------------------------------------------------------------------
    @Override
    public void OnCancel(String[] permissions) {
        UjLog.LogInfo("permission request OnCancel");
    }

    @Override
    public void OnConfirm(String[] permissions)
    {
        UjLog.LogInfo("permission request OnConfirm");
        UjTools.Screenshot("", false);
        UjTools.SafeToast(UjTools.GetStringResource("warning_msg"));
    }

    @Override
    public void OnDenied(String[] permissions)
    {
        // A new settings-dialog listener is made for each denial and holds this callback object.
        final PermissionSettingsDialogListener listener = new PermissionSettingsDialogListener(this);

        String messageBody = UjTools.GetStringResource("gotopermissionsetting");
        UjMaterialAlertDialog.getInstance().createPermissionDialog(messageBody, listener).show();
    }
}
