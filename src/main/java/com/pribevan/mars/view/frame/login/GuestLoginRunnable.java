/*
 * Shows, each time it runs, a two-button dialog offering a new-account login or an account-ID
 * login, with the choice handled by GuestLoginAlertListener. Being a Runnable, the showing can be
 * handed to any code that runs tasks.
 */
package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;

    class GuestLoginRunnable implements Runnable
    {
        
        final LoginMainFrame owner;

        GuestLoginRunnable(LoginMainFrame owner)
        {
            this.owner = owner;
        }

        @Override
        public void run()
        {
            // A new listener is built on each run, so every showing has its own handler.
            GuestLoginAlertListener listener = new GuestLoginAlertListener(this);
            String alertTitle = UjTools.GetStringResource("guest_login_alert_title");
            String alertContent = UjTools.GetStringResource("guest_login_alert_msg");
            // The new-account text goes on the positive button and the account-ID text on the
            // neutral one; no negative button is set.
            String okTxt = UjTools.GetStringResource("new_account_login");
            String cancelTxt = UjTools.GetStringResource("account_id_login");
            UjMaterialAlertDialog.getInstance()
                .createAlert(alertTitle, alertContent, listener)
                .setPositiveButton(okTxt)
                .setNeutralButton(cancelTxt)
                .show();
        }
    }
