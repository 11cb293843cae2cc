package com.pribevan.mars.view.frame.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.pribevan.mars.core.common.utils.UjTools;

class PasswordWatcher implements TextWatcher
{
    final PasswordModifyFrame frame;

    PasswordWatcher(PasswordModifyFrame frame) { this.frame = frame; }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Same rule as the login password: empty shows no error, otherwise 6 to 20 letters and
        // digits; the confirm field isn't re-checked.
        if (!(UjTools.CheckPasswordFormat(s.toString())) && !s.toString().equals(""))
        {
            frame.passwordLayout.setError(UjTools.GetStringResource("NewPasswordFormatError"));
        }else{
            frame.passwordLayout.setError(null);
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }
}
