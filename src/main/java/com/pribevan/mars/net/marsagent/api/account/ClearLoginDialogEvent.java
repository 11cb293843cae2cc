/*
 * Dialog button handler that, on any button, clears the stored login info, empties the view stack
 * and opens frame 102 with the previous mobile mail account as its argument.
 */
package com.pribevan.mars.net.marsagent.api.account;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.view.MarsViewManager;

class ClearLoginDialogEvent implements UjMaterialAlertDialog.AlertDialogEvent {

    final MobileMailPasswordModify passwordModifyHandler;

    ClearLoginDialogEvent(final MobileMailPasswordModify PWAskModifyHandler) {
        passwordModifyHandler = PWAskModifyHandler;
    }

    @Override
        public void onClickEvent(UjMaterialAlertDialog.ButtonType which) {
                // Captured first so the account can still be passed to frame 102 after
                // ClearMarsInfoForLogin runs.
                String mail = LoginMgr.Instance().GetMobileMailAccount();

                LoginMgr.Instance().ClearMarsInfoForLogin();

                MarsViewManager.getInstance().clearStack();
                // The account is wrapped in a one-element Object array as the frame's arguments.
                MarsViewManager.getInstance().replaceFrameWith(102, new Object[]{mail});
        }
}
