/*
 * Background action that fetches the friend list once Facebook login has settled. onStarted has
 * FacebookManager check the public_profile and user_friends read permissions. doBackgroundAction
 * waits until FacebookConfig.loginStatus is no longer 0. onFinished acts only when the status is
 * 1: it requests the list if user_friends is granted and shows a permission toast otherwise.
 */
package com.pribevan.mars.facebook;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.facebook.GraphApi.FacebookFriendList;

class FriendListAction implements FacebookManager.ActionCallback {

    FriendListAction(FacebookManager outer) {
        manager = outer;
    }

    @Override
    public void doBackgroundAction() {
        try {                
            // Checks every 10 ms, so the worker thread stays blocked until some callback changes
            // the status.
            while (FacebookConfig.loginStatus == 0) {
                Thread.sleep(10L);
            }
        } catch (Exception e) {
            UjLog.LogErr(FriendListAction.class.getSimpleName(), e);
        }
    }

    @Override
    public void onStarted() {
        // Checked in this task's own start step: a second task would reset the shared status.
        manager.checkPermissions(1, new String[] { "public_profile", "user_friends" });
    }
        
    @Override
    public void onFinished() {
        if(FacebookConfig.loginStatus == 1) {
            if (!manager.hasPermission("user_friends")) {
                UjTools.SafeToast(UjTools.GetStringResource("PermissionError"));
            } else {
                FacebookFriendList.RequestFriendList();
            }
        }
    }

    final FacebookManager manager;
}
