package com.pribevan.mars.view.frame.login;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Clears the error shown for the typed number as soon as it changes, so the next send checks it afresh.
 */
class PhoneTextWatcher implements TextWatcher
{
    final PhoneVerifyFrame frame;

    PhoneTextWatcher(PhoneVerifyFrame frame) { this.frame = frame; }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // There is no check here: any edit removes the error until the next send.
        frame.phoneInputLayout.setError(null);
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }
}
