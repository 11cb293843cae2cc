/*
 * Checks the new password and its confirmation on tap and, only if both pass, asks LoginMgr to
 * change the password; each problem is shown as an error on the frame's input layouts.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjTools;

class PasswordModifyClickListener implements View.OnClickListener
{
    final PasswordModifyFrame frame;

    PasswordModifyClickListener(PasswordModifyFrame frame) { this.frame = frame; }

    @Override
    public void onClick(View v)
    {
        String password = frame.passwordInput.getText().toString();
        String password2 = frame.confirmPasswordInput.getText().toString();
        String requiredText = "*" + UjTools.GetStringResource("required");

        // Both fields must be non-empty before the format and match checks run; otherwise each
        // empty field gets the required marker, and both fields can be flagged at once.
        if(!password.equals("") && !password2.equals(""))
        {
            // Only the first entry is checked for format; the confirmation just has to equal it.
            // Example: a valid first entry with a different second entry sets password_not_match
            // on confirmPasswordLayout only.
            if(!UjTools.CheckPasswordFormat(password))
            {
                String errorMessage = UjTools.GetStringResource("NewPasswordFormatError");
                frame.passwordLayout.setError(errorMessage);
                return;
            }

            if(!password2.equals(password))
            {
                String errorMessage = UjTools.GetStringResource("password_not_match");
                frame.confirmPasswordLayout.setError(errorMessage);
                return;
            }

            LoginMgr.Instance().ModifyMarsPassword(password, password2);

        } else{
            if(password.equals("")) {
                frame.passwordLayout.setError(requiredText);
            }
            if(password2.equals("")){
                frame.confirmPasswordLayout.setError(requiredText);
            }
        }
    }
}
