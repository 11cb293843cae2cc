/*
 * Dialog button handler for the forgot-password flow: on any button it stores
 * ACTION_ASK_MODIFY_MOBILEMAIL_PASSWORD in LoginMgr as the action to run after login, then
 * replaces the current view frame with frame 102. The button type is ignored.
 */
package com.pribevan.mars.net.marsagent.api.account;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.view.MarsViewManager;

class AskModifyMobileMailPasswordEvent implements UjMaterialAlertDialog.AlertDialogEvent {

    final ForgotPasswordReply reply;

    AskModifyMobileMailPasswordEvent(final ForgotPasswordReply reply) {
        this.reply = reply;
    }

    @Override
        public void onClickEvent(UjMaterialAlertDialog.ButtonType which) {

                LoginMgr.Instance().SetActionAfterLogin(LoginMgr.ActionAfterLogin.ACTION_ASK_MODIFY_MOBILEMAIL_PASSWORD); // 設置新密碼 - 記錄action

                MarsViewManager.getInstance().replaceFrame(102);
        }
}
