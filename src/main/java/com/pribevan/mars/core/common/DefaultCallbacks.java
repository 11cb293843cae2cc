/*
 * Fallback callbacks returned by PermissionManager.GetCallback when no caller has supplied any.
 * Every outcome only logs a warning naming the method that was not overridden.
 */
package com.pribevan.mars.core.common;

import com.pribevan.mars.core.common.utils.UjLog;

class DefaultCallbacks implements PermissionManager.PermissionRequestCallbacks
{

    @Override
    public void OnConfirm(String[] permission){
        UjLog.LogWarn("PermissionRequestCallbacks OnConfirm not Overrided");
    }

    @Override
    public void OnCancel(String[] permission){
        UjLog.LogWarn("PermissionRequestCallbacks OnCancel not Overrided");
    }

    @Override
    public void OnDenied(String[] permission){
        UjLog.LogWarn("PermissionRequestCallbacks OnDenied not Overrided");
    }
}
