package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.view.MarsViewManager;

class TelephoneVerifyCallback implements TelephoneVerify.Callback {
    final VerifyCodeFrameView frame;

    TelephoneVerifyCallback(VerifyCodeFrameView frame) {
        this.frame = frame;
    }

    @Override
    public void onVerifyCodeSending() {
        frame.codeInputField.setText("");
        frame.resetVerifyInput();
    }

    @Override
    public void onCodeRequestDone() {

    }

    @Override
    public void onVerifyCodeSendFailed() {
        // A send failure while locked falls back to the resend path; otherwise the button is
        // re-enabled so the user can try again.
        if (TelephoneVerify.Instance().GetLockStatus()) {
            frame.tryResend();
        } else {
            frame.regetCodeButton.setEnabled(true);
        }
    }

    @Override
    public void onVerifyPassed() {
        // After verification, a pending resend keeps the user on this frame; otherwise login
        // continues at frame 0.
        if (!frame.tryResend()) {
            LoginMgr.Instance().SetIsUJLoginUI(false);
            MarsViewManager.getInstance().sendMessage(0, (String[]) null);
        }
    }

    @Override
    public void onBindFailed() {
        frame.codeInputField.setText("");
    }

    @Override
    public void onWaitingStateCleared() {

    }

    @Override
    public void onPhoneRejected() {

    }
}
