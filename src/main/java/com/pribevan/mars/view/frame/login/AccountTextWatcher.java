package com.pribevan.mars.view.frame.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.pribevan.mars.core.common.utils.UjTools;

class AccountTextWatcher implements TextWatcher
{
    final AccountLoginFrameView frame;

    AccountTextWatcher(AccountLoginFrameView frame) { this.frame = frame; }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // An empty field shows no error; any other text needs 4 to 20 digits.
        if (!(UjTools.CheckPlayerIdFormat(s.toString())) && !s.toString().equals(""))
        {
            frame.accountLayout.setError(UjTools.GetStringResource("MailAPI_WrongAccountFormat"));
        }else{
            frame.accountLayout.setError(null);
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }
}
