/*
 * Drives the resend countdown on the verify-code frame. Each tick counts up, derives the seconds
 * left from the frame's resendTimeSeconds, and publishes an expiry second for email or MoJoy. It
 * then shows the count on the resend button. Finishing clears that text, re-enables resend and
 * sets timerFinished, which the resend click listener reads. It then runs the phone-only timeout
 * toast or shows the email re-entry button.
 */
package com.pribevan.mars.view.frame.login;

import android.os.CountDownTimer;
import android.view.View;

import com.pribevan.mars.common.SMSProxyActivity;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.platform.MailVerifyPlatform;
import com.pribevan.mars.platform.MoJoyPlatform;
import com.pribevan.mars.platform.TelephoneVerifyPlatform;

import java.util.Locale;

/**
 * Countdown timer for resend button
 */
class VerifyCodeCountDownTimer extends CountDownTimer {
    final VerifyCodeFrameView verifyFrame;
    /**
     * Counts ticks since this object was created; nothing here resets it.
     */
    int tickCount = 0;
    int remainingSeconds = 0;
    /**
     * Zero-padded to two digits, so 5 seconds shows as " (05)".
     */
    final String countdownFormat = " (%02d)";

    VerifyCodeCountDownTimer(VerifyCodeFrameView frame, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.verifyFrame = frame;
    }

    @Override
    public void onFinish() {
        verifyFrame.updateRegetText("");
        verifyFrame.regetCodeButton.setEnabled(true);
        verifyFrame.timerFinished = true;
        switch (VerifyCodeFrameView.verifyCodeType) {
            case Phone:
                String msgTimeout = UjTools.GetStringResource("verifyCode_timeout");
                TelephoneVerifyPlatform.Instance().GetVerifyCodeExpiryTime();
                UjTools.SafeToast(msgTimeout);
                // The SMS proxy activity is finished only if an instance exists.
                if (SMSProxyActivity.getInstance() != null) {
                    SMSProxyActivity.getInstance().finish();
                }
                break;
            case Email:
            case MoJoy:
                // For email and MoJoy, the button to re-enter the address appears once a new code
                // can be requested.
                verifyFrame.reenterEmailButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onTick(long ms) {
        ++tickCount;
        // Seconds come from the tick count, not from ms, and are clamped at 0; for example,
        // resendTimeSeconds 60 after 5 ticks gives 55.
        remainingSeconds = Math.max(0, (int) verifyFrame.resendTimeSeconds - tickCount);
        if (VerifyCodeFrameView.verifyCodeType == VerifyCodeFrameView.VerifyCodeType.Email) {
            // Stores the absolute second at which resend opens: with 55 left at epoch second 1,000
            // it stores 1,055.
            MailVerifyPlatform._tmpTime = remainingSeconds + (System.currentTimeMillis() / 1000);
        } else if (VerifyCodeFrameView.verifyCodeType == VerifyCodeFrameView.VerifyCodeType.MoJoy) {
            MoJoyPlatform._tmpTime = remainingSeconds + (System.currentTimeMillis() / 1000);
        }
        String countdown = String.format(Locale.getDefault(), countdownFormat, remainingSeconds);
        verifyFrame.updateRegetText(countdown);
    }
}
