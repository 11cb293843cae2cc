package com.pribevan.mars.view.frame.login;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Mirrors the hidden code field into the digit boxes on every change and submits the code once
 * all six digits are in.
 */
class VerifyCodeTextWatcher implements TextWatcher {
    final VerifyCodeFrameView frame;

    VerifyCodeTextWatcher(VerifyCodeFrameView frame) {
        this.frame = frame;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The boxes are updated before the submit, so all six digits show while the code is sent.
        frame.updateCodeInTexts();
        // Submits only at exactly 6 characters; every edit that brings the length back to 6
        // submits again.
        if (s.length() == 6) {
            frame.submitVerifyCode(s.toString());
        }
    }
}
