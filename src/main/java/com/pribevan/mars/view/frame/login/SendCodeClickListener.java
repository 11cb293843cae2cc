/*
 * Handles the send button of PhoneVerifyFrame. It flags empty fields and sends a code request when
 * neither field has an error; otherwise it may start the landscape switch animation. The resend
 * countdown starts after a format error or a blocked attempt, but not after other send results.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.core.common.utils.UjTools;

// sendButton click handler
class SendCodeClickListener implements View.OnClickListener {
    
    final PhoneVerifyFrame owner;
    SendCodeClickListener(PhoneVerifyFrame owner){ this.owner = owner; }

    @Override
    public void onClick(View v) {
        if (owner.sending) return;

        // Errors are set but never cleared here, so an error left from an earlier attempt also
        // blocks sending until refreshInputState clears it.
        if (owner.areaInputLayout.getEditText().getText().toString().isEmpty()) {
            String msg = UjTools.GetStringResource("phone_area_please_select");
            owner.areaInputLayout.setError(msg);
        }

        if (owner.phoneInputLayout.getEditText().getText().toString().isEmpty()) {
            String msg = UjTools.GetStringResource("phone_number_hint");
            owner.phoneInputLayout.setError(msg);
        }

        if (owner.areaInputLayout.getError() == null && owner.phoneInputLayout.getError() == null) {
            // 準備發送驗證碼所需數據
            String areaCode = owner.normalizePhoneNumber(owner.selectedAreaCode);
            // The number uses the normalized selected entry, not the shown prefix; "+12 (Ab)" with
            // phone "345" gives "+12345".
            String phone = owner.phoneInputLayout.getEditText().getText().toString();
            String number = areaCode + phone;

            // 發送驗證碼
            int result = TelephoneVerify.Instance().RequestSendVerifyCode(number);
            // Result 2 marks a format error and falls through to the countdown; 6 opens the code
            // input; any other result returns with no countdown.
            switch (result) {
                case 2:
                    // Invalid phone number format.
                    String msg = UjTools.GetStringResource("phone_verify_format_prompt");
                    owner.phoneInputLayout.setError(msg);
                    break;
                case 6:
                    // Go to verify code input.
                    owner.openVerifyCodeFrame();
                    return;
                default:
                    return;
            }
        }  else {
            // With the area set but the phone empty, the first attempt swaps in the phone field
            // instead of sending.
            if (!owner.animationStarted && owner.areaInputLayout.getError() == null) {
                owner.playSwitchAnimation();
            }
        }

        // Start resend code countdown timer.
        owner.startResendCountdown();
    }
}
