/*
 * Runs when the user answers a clear-account dialog. Only Positive acts: it clears the login info
 * kept by LoginMgr, changes the back button's visibility, clears the pending telephone
 * verification, and then logs in with the target platform; any other button does nothing.
 */
package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;

    class ClearAccountAlertListener implements UjMaterialAlertDialog.AlertDialogEvent
    {
        
        final LoginMainFrame owner;
        final int target;

        ClearAccountAlertListener(LoginMainFrame owner, int target)
        {
            this.owner = owner;
            this.target = target;
        }

        @Override
        public void onClickEvent(UjMaterialAlertDialog.ButtonType type)
        {
            if (type == UjMaterialAlertDialog.ButtonType.Positive)
            {
                // Clearing comes first, so loginWithPlatform runs with the earlier login info
                // already gone.
                LoginMgr.Instance().ClearMarsInfoForLogin();
                owner.setBackVisibility(4);
                TelephoneVerify.Instance().clearIsWaitToVerify();

                owner.loginWithPlatform(target);
            }
        }
    }
