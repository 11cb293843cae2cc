/*
 * Countdown for PhoneVerifyFrame that does nothing on each tick. When the time runs out, it clears
 * any error on the phone and area input layouts and skips either layout that is null.
 */
package com.pribevan.mars.view.frame.login;

import android.os.CountDownTimer;

class ResendCountDownTimer extends CountDownTimer {
    final PhoneVerifyFrame frame;

    ResendCountDownTimer(PhoneVerifyFrame frame, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);

        this.frame = frame;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        if (frame.phoneInputLayout != null) {
            frame.phoneInputLayout.setError(null);
        }
        if (frame.areaInputLayout != null) {
            frame.areaInputLayout.setError(null);
        }
    }
}
