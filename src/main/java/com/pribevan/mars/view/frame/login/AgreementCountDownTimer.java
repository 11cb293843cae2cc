/*
 * Counts down the reading period on the agreement frame: each tick writes the whole seconds left
 * into the owner's countdown label. When it finishes, it enables the agree button, restores both
 * button labels and hides the label.
 */
package com.pribevan.mars.view.frame.login;

import android.os.CountDownTimer;
import android.view.View;

import com.pribevan.mars.core.common.utils.UjTools;

import java.util.Locale;

/**
 * Countdown timer for agree button
 */
class AgreementCountDownTimer extends CountDownTimer {
    final ReadmeFrameView owner;

    AgreementCountDownTimer(ReadmeFrameView frame, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        owner = frame;
    }

    @Override
    public void onFinish() {
        owner.agreeButton.setEnabled(true);
        owner.agreeButton.setText(UjTools.GetStringResource("readme_agree"));
        owner.countdownText.setVisibility(View.INVISIBLE);
        owner.declineButton.setText(UjTools.GetStringResource("readme_decline"));
    }

    @Override
    public void onTick(long ms) {
        // Integer division truncates, so 7,400 ms left shows as "(7s)".
        String remainSecond = String.format(Locale.getDefault(), "(%ds)", ms / 1000L);
        owner.countdownText.setText(remainSecond);
    }
}
