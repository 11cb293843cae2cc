/*
 * Applies MoJoy mail verification events to the verify-code frame, mirroring the email callback. A
 * send shows the MoJoy prefix, empties the input and restarts the resend timer. Success returns to
 * account management or leaves the login UI, failure empties the input, and repeat or lock events
 * only log a prompt.
 */
package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.mail.MoJoyMailVerify;
import com.pribevan.mars.view.MarsViewManager;

/**
 * MoJoyMailVerify 的 Callback
 */
class MoJoyMailVerifyCallback implements MoJoyMailVerify.VerifyCallback {
    final VerifyCodeFrameView frame;

    MoJoyMailVerifyCallback(VerifyCodeFrameView frame) {
        this.frame = frame;
    }

    @Override
    public void onNumberRepeat() {
        String sErr = UjTools.GetStringResource("email_verify_number_repeat_prompt");
        UjLog.LogErr(sErr);
    }

    @Override
    public void onVerifySuccess() {
        // Returning to the account-management frame 121 is preferred over leaving the login UI.
        if (!frame.popToAccountManagement()) {
            LoginMgr.Instance().SetIsUJLoginUI(false);
            MarsViewManager.getInstance().sendMessage(0, (String[]) null);
        }
    }

    @Override
    public void onVerifyFailed() {
        // Only the typed code is cleared; the resend countdown is left running.
        frame.codeInputField.setText("");
    }

    @Override
    public void onVerifyCodeSending() {
        frame.showMoJoyPrefix();
        frame.codeInputField.setText("");
        // The timer restarts after the prefix and input are reset, so the countdown always belongs
        // to the newest code.
        frame.restartResendTimer();
    }

    @Override
    public void onStatusSent() {

    }

    @Override
    public void onLocked() {
        String sFail = UjTools.GetStringResource("email_verify_send_message_failed_prompt");
        UjLog.LogErr(sFail);
    }
}
