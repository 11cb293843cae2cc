/*
 * Handles the send-code button on EmailVerifyFrame. An empty address gets a format error, and any
 * error on the layout stops the click. When MailVerifyPlatform reports a lock, no code is sent and
 * the frame stack may be popped. Otherwise the address is cached and a code request goes out.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.mail.MailVerify;
import com.pribevan.mars.platform.MailVerifyPlatform;

class SendEmailCodeClickListener  implements View.OnClickListener {
    final EmailVerifyFrame frame;

    SendEmailCodeClickListener(EmailVerifyFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onClick(View v) {
        if ( frame.emailInput.getText().toString().equals("")) {
            frame.emailInputLayout.setError(UjTools.GetStringResource("MailFormatError"));
        }

        // Checks the layout's error rather than the local test, so any error already shown on the
        // layout also blocks sending.
        if (frame.emailInputLayout.getError() != null)
        {
            return;
        }

        if ( MailVerifyPlatform.Instance().GetLockStatus())
        {
            com.pribevan.mars.view.MarsViewManager mainFrames = com.pribevan.mars.view.MarsViewManager.getInstance();
            if (!mainFrames.hasPrevious()) {
                return;
            }

            // Pops only when a previous frame exists and the current frame id is 127; otherwise
            // the click does nothing.
            if (mainFrames.getCurrentId() == 127) {
                mainFrames.popFrame();
            }
        }
        else
        {
            String address = frame.emailInput.getText().toString();
            MailVerify.SetEmailAddressCache(address);
            MailVerifyPlatform.Instance().GetVerifyCodeExpiryTime();

            UjLog.LogDebug("Sending Email Verify : " + address);
            if (address.isEmpty())
            {
                UjTools.SafeToast(UjTools.GetStringResource("email_address_hint"));
            }
            else
            {
                MailVerifyPlatform.Instance().RequestSendVerifyCode(address);
            }
        }
    }
}
