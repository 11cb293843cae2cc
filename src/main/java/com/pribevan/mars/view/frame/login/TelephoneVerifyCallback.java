package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.view.MarsViewManager;

class TelephoneVerifyCallback implements TelephoneVerify.TelephoneVerifyCallback {
    final VerifyCodeFrameView frame;

    TelephoneVerifyCallback(VerifyCodeFrameView frame) {
        this.frame = frame;
    }

    @Override
    public void onVerifyCodeSending() {
        frame.codeInputField.setText("");
        frame.restartResendTimer();
    }

    @Override
    public void onStatusSent() {

    }

    @Override
    public void onVerifyCodeSendFailed() {
        // A send failure while locked returns to the account-management frame 121 if it is open;
        // otherwise the button is re-enabled so the user can try again.
        if (TelephoneVerify.Instance().GetLockStatus()) {
            frame.popToAccountManagement();
        } else {
            frame.regetCodeButton.setEnabled(true);
        }
    }

    @Override
    public void onBindSucceeded() {
        // After verification the flow returns to the account-management frame 121 if it is open;
        // otherwise message 0 closes the login UI.
        if (!frame.popToAccountManagement()) {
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
