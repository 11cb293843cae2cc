package com.pribevan.mars.view.frame.login;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Clears the error shown for the chosen area code as soon as it changes, so the next send checks it afresh.
 */
class AreaTextWatcher implements TextWatcher
{
    final PhoneVerifyFrame frame;

    AreaTextWatcher(PhoneVerifyFrame frame) { this.frame = frame; }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // There is no check here: any edit, even one that leaves the code invalid, removes the
        // error until the next send.
        frame.areaInputLayout.setError(null);
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }
}
