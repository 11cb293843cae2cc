/*
 * Forwards MailVerify callbacks for EmailVerifyFrame. A code-sending notice opens the verify code
 * screen, the locked and repeated-number cases log a localized message as an error, and the other
 * callbacks do nothing.
 */
package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.mail.MailVerify;

class MailVerifyListener implements MailVerify.Callback {
    final EmailVerifyFrame owner;
    MailVerifyListener(EmailVerifyFrame owner){ this.owner = owner; }

    @Override public void onCodeSending() { owner.openVerifyCodeScreen(); }

    @Override public void onVerifyFailed() { }

    /**
     * The message is only written to the error log; nothing is shown to the user here.
     */
    @Override public void onLocked() {
        String msg = UjTools.GetStringResource("email_verify_send_message_failed_prompt");
        UjLog.LogErr(msg);
    }

    @Override public void onStatusSent() { }
    @Override public void onVerifySuccess() { }

    @Override public void onNumberRepeat() {
        String msg = UjTools.GetStringResource("email_verify_number_repeat_prompt");
        UjLog.LogErr(msg);
    }
}
