/*
 * Handles a click that asks for a verification code. It first checks that the owning view has a
 * target address. It then asks the platform that matches the shared verification type to send a
 * code to that address.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.platform.MailVerifyPlatform;
import com.pribevan.mars.platform.MoJoyPlatform;
import com.pribevan.mars.platform.TelephoneVerifyPlatform;

class VerifyCodeClickListener implements View.OnClickListener {
    final VerifyCodeFrameView owner;

    VerifyCodeClickListener(VerifyCodeFrameView view) {
        owner = view;
    }

    @Override
    public void onClick(View view) {
        // An empty address or the literal "Error" stops here with a log line and a toast, and no
        // request is sent.
        if (owner.address.equals("") || owner.address.equals("Error")) {
            UjLog.LogErr("[VerifyCodeView] - targetAddress is empty.");
            UjTools.SafeToast("Error ! address is empty.");
            return;
        }

        // verifyCodeType is read from the class, so all VerifyCodeFrameView instances share one
        // type. A value with no case only logs an error.
        switch (VerifyCodeFrameView.verifyCodeType) {
            case Phone:
                TelephoneVerifyPlatform.Instance().RequestSendVerifyCode(owner.address);
                break;
            case Email:
                MailVerifyPlatform.Instance().RequestSendVerifyCode(owner.address);
                break;
            case MoJoy:
                MoJoyPlatform.Instance().RequestSendVerifyCode(owner.address);
                break;
            default:
                UjLog.LogErr("[VerifyCodeView] - Reget button click exception, because Verify Code Type value is not define !");
        }
    }
}
