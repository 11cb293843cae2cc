/*
 * Handles taps on the account management menu by switching on the tapped item's menu type. For
 * types 8 to 11 it checks the login state first: a logged-out user is sent to login along with a
 * matching follow-up action, while a logged-in user goes straight to the target screen. Type 12
 * opens the user center when a platform is bound and otherwise shows a three-button warning first;
 * type 13 always asks for confirmation in a styled dialog. The dialog listeners get this instance
 * and reach the frame through its owner field.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.mail.MailVerify;
import com.pribevan.mars.mail.MoJoyMailVerify;
import com.pribevan.mars.view.MarsViewManager;
import com.pribevan.mars.view.rview.base.UJRViewAdapterBase;
import com.pribevan.mars.view.rview.base.UJRViewHolder;
import com.pribevan.mars.view.rview.singledata.SingleUserCenterItem;

    class AccountItemClickListener implements UJRViewAdapterBase.OnItemClickListener
    {
        
        /**
         * The frame whose menu adapter supplies the items and whose login and user-center methods
         * the branches call.
         */
        final AccountManagementFrame owner;

        AccountItemClickListener(AccountManagementFrame owner)
        {
            this.owner = owner;
        }

        @Override
        public void onItemClick(View view, UJRViewHolder holder, int position)
        {
            // With 5 items, a position of 5 or more returns before getItem is reached.
            if (position >= owner.menuAdapter.getItemCount())
            {
                return;
            }

            SingleUserCenterItem itemData = (SingleUserCenterItem) owner.menuAdapter.getItem(position);
            // Only LOGIN_SUCCESS counts as logged in; every other state takes the login branch in
            // cases 8 to 11.
            boolean isLogin = LoginMgr.Instance().GetLoginState().equals(LoginMgr.LoginState.LOGIN_SUCCESS);
            // Declared outside the switch so each login branch can assign its own value before
            // passing it on.
            LoginMgr.ActionAfterLogin action;
            // Menu types other than 8 to 13 match no case and the tap does nothing.
            switch (itemData.menuType)
            {
                case 8: {
                    if (!isLogin) {
                        action = LoginMgr.ActionAfterLogin.ACTION_MODIFY_QUICKACCOUNT_PASSWORD;
                        // The action that matches this menu type goes along with the login
                        // request, instead of opening the screen now.
                        owner.loginIfNotLoggedIn(action);
                    }
                    else
                        MarsViewManager.getInstance().replaceFrame(119);
                    break;
                }
                case 9: {
                    if (!isLogin) {
                        action = LoginMgr.ActionAfterLogin.ACTION_VERTIFY_MOBILE;
                        owner.loginIfNotLoggedIn(action);
                    }
                    else
                        TelephoneVerify.Instance().SwitchToView();
                    break;
                }
                case 10: {
                    if (!isLogin) {
                        action = LoginMgr.ActionAfterLogin.ACTION_VERIFY_EMAIL;
                        owner.loginIfNotLoggedIn(action);
                    }
                    else
                        MailVerify.Instance().SwitchToView();
                    break;
                }
                case 11: {
                    if (!isLogin) {
                        action = LoginMgr.ActionAfterLogin.ACTION_MOJOY_VERIFY_EMAIL;
                        owner.loginIfNotLoggedIn(action);
                    }
                    else
                        MoJoyMailVerify.Instance().SwitchToView();
                    break;
                }
                case 12: {
                    // A user with any bound platform skips the warning and goes to the user center
                    // directly.
                    if (LoginMgr.Instance().IsBindAnyPlatform())
                        owner.openUserCenter();
                    else
                    {
                        // The listener receives this object, so its Positive case reaches
                        // openUserCenter through owner.owner.
                        SwitchAccountAlertListener listener = new SwitchAccountAlertListener(this);
                        String alertTitle = UjTools.GetStringResource("switch_account_warning_title");
                        String alertContent = UjTools.GetStringResource("switch_account_warning_content");
                        String okTxt = UjTools.GetStringResource("UjAlertDialogConfirm");
                        String bindTxt = UjTools.GetStringResource("switch_binding_button_title");
                        String cancelTxt = UjTools.GetStringResource("UjAlertDialogCancel");

                        // Positive is confirm, negative is bind and neutral is cancel;
                        // SwitchAccountAlertListener maps them to the user center, frame 122 and
                        // no action.
                        UjMaterialAlertDialog.getInstance()
                            .createAlert(alertTitle, alertContent, listener)
                            .setPositiveButton(okTxt)
                            .setNegativeButton(bindTxt)
                            .setNeutralButton(cancelTxt)
                            .show();
                    }
                    break;
                }
                case 13: {
                    // Built whatever the login state is; ResetAccountAlertListener decides on
                    // confirm whether a login must come first.
                    ResetAccountAlertListener listener = new ResetAccountAlertListener(this);
                    String alertTitle = UjTools.GetStringResource("title_delete_acc");
                    String alertContent = UjTools.GetStringResource("delete_account_warning_content");
                    String okTxt = UjTools.GetStringResource("delete_account_button_title");
                    String cancelTxt = UjTools.GetStringResource("UjAlertDialogCancel");
                    // Unlike the switch-account dialog, this one passes a named style and offers
                    // only confirm and cancel.
                    UjMaterialAlertDialog.getInstance()
                        .createAlert(alertTitle, alertContent, "MarsWidget.Light.Dialog.Danger", listener)
                        .setPositiveButton(okTxt)
                        .setNeutralButton(cancelTxt)
                        .show();
                    break;
                }
            }
        }
    }
