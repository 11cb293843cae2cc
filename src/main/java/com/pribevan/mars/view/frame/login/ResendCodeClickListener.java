package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.pribevan.mars.mail.MailVerify;
import com.pribevan.mars.mail.MoJoyMailVerify;
import com.pribevan.mars.view.MarsViewManager;

/**
 * View.OnClickListener for re-request verification code or go back
 */
class ResendCodeClickListener implements View.OnClickListener {
    final VerifyCodeFrameView frame;

    ResendCodeClickListener(VerifyCodeFrameView frame) {
        this.frame = frame;
    }

    @Override
    public void onClick(View v) {
        if (!MarsViewManager.getInstance().hasPrevious()) {
            return;
        }

        // Resend is only attempted while frame 123 or 127 is open; in every other case the click
        // just pops back.
        if (MarsViewManager.getInstance().containsFrame(123) || MarsViewManager.getInstance().containsFrame(127)) {
            // The cases fall through on purpose: a Phone click with the timer finished goes on to
            // the Email and MoJoy expiry checks, and it pops only if none of them resends.
            switch (VerifyCodeFrameView.verifyCodeType) {
                case Phone:
                    if (!frame.timerFinished) {
                        frame.tryResend();
                        return;
                    }
                    // fall through
                case Email:
                    if (MailVerify.Instance().GetVerifyCodeExpiryTime() > 0 && frame.tryResend()) {
                        return;
                    }
                    // fall through
                case MoJoy:
                    if (MoJoyMailVerify.Instance().GetVerifyCodeExpiryTime() > 0 && frame.tryResend()) {
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
        MarsViewManager.getInstance().popFrame();
    }
}
