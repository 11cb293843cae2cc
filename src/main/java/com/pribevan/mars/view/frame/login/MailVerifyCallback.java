/*
 * Applies email verification events to the verify-code frame. A send shows the email prefix,
 * empties the input and restarts the resend timer. Success returns to account management or leaves
 * the login UI, and failure empties the input. Lock and repeated-number events only log a prompt
 * string.
 */
package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.mail.MailVerify;
import com.pribevan.mars.view.MarsViewManager;

/**
 * MailVerify 的 Callback
 */
class MailVerifyCallback implements MailVerify.Callback {
    final VerifyCodeFrameView frame;

    MailVerifyCallback(VerifyCodeFrameView frame) {
        this.frame = frame;
    }

    @Override
    public void onCodeSending() {
        frame.showEmailPrefix();
        frame.codeInputField.setText("");
        // Restarting after the input is cleared means stale digits from the previous code are gone
        // when the new countdown begins.
        frame.restartResendTimer();
    }

    @Override
    public void onStatusSent() {

    }

    @Override
    public void onVerifySuccess() {
        // Returning to the account-management frame 121 takes priority; only without it does the
        // flow leave the UJ login UI through message 0.
        if (!frame.popToAccountManagement()) {
            LoginMgr.Instance().SetIsUJLoginUI(false);
            MarsViewManager.getInstance().sendMessage(0, (String[]) null);
        }
    }

    @Override
    public void onVerifyFailed() {
        // A failed check only empties the input so the code can be typed again; the resend timer
        // keeps running.
        frame.codeInputField.setText("");
    }

    @Override
    public void onLocked() {
        String sFail = UjTools.GetStringResource("email_verify_send_message_failed_prompt");
        // Being locked only logs the prompt; nothing on screen changes.
        UjLog.LogErr(sFail);
    }

    @Override
    public void onNumberRepeat() {
        String sErr = UjTools.GetStringResource("email_verify_number_repeat_prompt");
        UjLog.LogErr(sErr);
    }
}
