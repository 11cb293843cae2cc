/*
 * Receives the outcome of the login permission request. A cancel or a confirm both set the shared
 * request status to 0 and continue with LoginMgr's system-account check. A denial also sets the
 * status to 0, but instead of continuing it shows a dialog offering to open the permission
 * settings.
 */
package com.pribevan.mars.core;

import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;

class LoginPermissionCallbacks implements PermissionManager.PermissionRequestCallbacks {
    final LoginMgr loginMgr;

    LoginPermissionCallbacks(LoginMgr _loginMgr) {
        loginMgr = _loginMgr;
    }

    @Override
    public void OnCancel(String[] notGetPermission)
    { UjLog.LogInfo("permission request OnCancel"); PermissionManager.PERMISSION_REQUEST_STATUS = 0; loginMgr.CheckUseSysAccount(); }

    @Override
    public void OnConfirm(String[] grantPermission)
    { UjLog.LogInfo("permission request OnConfirm"); PermissionManager.PERMISSION_REQUEST_STATUS = 0; loginMgr.CheckUseSysAccount(); }

    @Override
    public void OnDenied(String[] notGetPermission)
    {
        PermissionManager.PERMISSION_REQUEST_STATUS = 0;
        // That dialog only opens the settings on its positive button; neither button resumes the
        // login flow from here.
        final PermissionSettingListener l = new PermissionSettingListener(this);
        final String msg = UjTools.GetStringResource("gotopermissionsetting");
        UjMaterialAlertDialog.getInstance().createPermissionDialog(msg, l).show();
    }
}
