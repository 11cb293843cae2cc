/*
 * Handles the click on a dialog shown after a password change. It ends the current login, resets
 * the view stack to a re-login frame and then tells the platform side, passing the user ID given
 * at construction. The pressed button is never checked, so every button gives the same result.
 */
package com.pribevan.mars.net.marsagent;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.platform.MobileMailPlatform;
import com.pribevan.mars.view.MarsViewManager;

class PasswordModifiedListener implements UjMaterialAlertDialog.AlertDialogEvent {
    final String userId;
    
    PasswordModifiedListener(String mPlayerId) {
        this.userId = mPlayerId;
    }

    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType value) {
        // An email-bound account reopens with its mail account; any other account reopens with its
        // player ID. Each value is read before ClearMarsInfoForLogin runs.
        if(MobileMailPlatform.IsBindEmail()) {
            String email = LoginMgr.Instance().GetMobileMailAccount();
            LoginMgr.Instance().ClearMarsInfoForLogin();
            MarsViewManager.getInstance().clearStack();
            MarsViewManager.getInstance().replaceFrameWith(102, new Object[]{email});
        }
        else {
            String playerID = LoginMgr.Instance().GetPlayerID();
            LoginMgr.Instance().ClearMarsInfoForLogin();
            MarsViewManager.getInstance().clearStack();
            MarsViewManager.getInstance().replaceFrameWith(114, new Object[]{playerID});            
        }

        MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_PASSWORD_HAD_BEEN_MODIFIED, new String[]{this.userId});
    }
}
