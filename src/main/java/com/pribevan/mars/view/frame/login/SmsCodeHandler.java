/*
 * Receives a submitted verification code, logs it and writes it into the owning view's code input
 * field.
 */
package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.core.common.utils.UjLog;

class SmsCodeHandler implements VerifyCodeFrameView.VerifyCodeCallback {
    final VerifyCodeFrameView owner;

    SmsCodeHandler(VerifyCodeFrameView view) {
        owner = view;
    }

    @Override
    public void onCodeSubmitted(String verifyCode) {
        UjLog.LogErr("SMS Callback Call! " + verifyCode);
        owner.codeInputField.setCode(verifyCode);
    }
}
