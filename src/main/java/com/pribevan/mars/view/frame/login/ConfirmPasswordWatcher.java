package com.pribevan.mars.view.frame.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.pribevan.mars.core.common.utils.UjTools;

class ConfirmPasswordWatcher implements TextWatcher
{
    final PasswordModifyFrame frame;

    ConfirmPasswordWatcher(PasswordModifyFrame frame) { this.frame = frame; }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Compares with the password field as it is now; a later edit of that field doesn't
        // re-check this one. An empty field shows no error.
        if (!(s.toString().equals(String.valueOf(frame.passwordInput.getText()))) && !s.toString().equals(""))
        {
            frame.confirmPasswordLayout.setError(UjTools.GetStringResource("password_not_match"));
        }else{
            frame.confirmPasswordLayout.setError(null);
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }
}
