/*
 * Checks a MoJoy email field as it changes: non-empty text that IsEmailAddress rejects puts
 * MailFormatError on the frame's emailInputLayout, and any other text clears the error.
 */
package com.pribevan.mars.view.frame.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.pribevan.mars.core.common.utils.UjTools;

class EmailBindTextWatcher implements TextWatcher
{
    final MoJoyEmailVerifyFrame frame;

    EmailBindTextWatcher(MoJoyEmailVerifyFrame frame) { this.frame = frame; }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Empty text clears the error; MoJoyEmailSendClickListener flags empty input itself when
        // send is tapped.
        if (!(UjTools.IsEmailAddress(s.toString())) && !s.toString().equals(""))
        {
            frame.emailInputLayout.setError(UjTools.GetStringResource("MailFormatError"));
        }else{
            frame.emailInputLayout.setError(null);
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }
}
