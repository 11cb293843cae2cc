/*
 * Validates the player ID and password typed into AccountLoginFrameView and starts a login only
 * when both pass. Each check runs on its own, so a click with both fields wrong shows both errors
 * at once. A null getText result throws from requireNonNull instead of being treated as empty.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjTools;

import java.util.Objects;

class LoginButtonClickListener implements View.OnClickListener {
    final AccountLoginFrameView frame;

    LoginButtonClickListener(AccountLoginFrameView frame) {
        this.frame = frame;
    }

    @Override
    public void onClick(View view) {
        String accountString = Objects.requireNonNull(frame.accountInput.getText()).toString();
        String passwordString = Objects.requireNonNull(frame.passwordInput.getText()).toString();

        boolean status = true;

        if(!UjTools.CheckPlayerIdFormat(accountString)) {
            frame.accountLayout.setError(UjTools.GetStringResource("MailAPI_WrongAccountFormat"));
            status = false;
        }

        if(!UjTools.CheckPasswordFormat(passwordString)) {
            frame.passwordLayout.setError(UjTools.GetStringResource("PasswordFormatError"));
            status = false;
        }

        if(status) {
            LoginMgr.Instance().LoginByPlayerIDWithPassword(accountString, passwordString);
        }
    }
}
