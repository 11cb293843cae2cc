/*
 * Handles the delete-account confirmation shown by AccountItemClickListener. Only Positive acts: a
 * user in NOT_LOGIN gets ACTION_RESETACCOUNT recorded and a LoginByHashAccountId call, and any
 * other state requests the reset directly.
 */
package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;

    class ResetAccountAlertListener implements UjMaterialAlertDialog.AlertDialogEvent
    {
        
        
        final AccountItemClickListener owner;

        ResetAccountAlertListener(AccountItemClickListener owner)
        {
            this.owner = owner;
        }

        @Override
        public void onClickEvent(UjMaterialAlertDialog.ButtonType type)
        {
            if (type == UjMaterialAlertDialog.ButtonType.Positive)
            {
                // Only NOT_LOGIN takes the login path; every other state, even one short of
                // LOGIN_SUCCESS, requests the reset at once.
                if (LoginMgr.Instance().GetLoginState().equals(LoginMgr.LoginState.NOT_LOGIN))
                {
                    // The action is recorded before the login call, so it is already set when that
                    // login completes.
                    LoginMgr.Instance().SetActionAfterLogin(LoginMgr.ActionAfterLogin.ACTION_RESETACCOUNT);
                    LoginMgr.Instance().LoginByHashAccountId();
                }
                else
                {
                    LoginMgr.Instance().RequestResetAccount();
                }
            }
        }
    }
