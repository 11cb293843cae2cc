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

        // While frame 123 or 127 is open and a code is pending, the click returns straight to the
        // account-management frame 121 if it is open; in every other case it just pops back.
        if (MarsViewManager.getInstance().containsFrame(123) || MarsViewManager.getInstance().containsFrame(127)) {
            // The cases fall through on purpose: a Phone click with the timer finished goes on to
            // the Email and MoJoy expiry checks, and it pops only if none of them returns to 121.
            switch (VerifyCodeFrameView.verifyCodeType) {
                case Phone:
                    if (!frame.timerFinished) {
                        if (frame.popToAccountManagement()) {
                            return;
                        }
                        break;
                    }
                    // fall through
                case Email:
                    if (MailVerify.Instance().GetVerifyCodeExpiryTime() > 0 && frame.popToAccountManagement()) {
                        return;
                    }
                    // fall through
                case MoJoy:
                    if (MoJoyMailVerify.Instance().GetVerifyCodeExpiryTime() > 0 && frame.popToAccountManagement()) {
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
