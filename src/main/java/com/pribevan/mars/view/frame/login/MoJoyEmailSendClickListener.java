/*
 * Handles the MoJoy send-code tap: validates the email field, stops early when the platform
 * reports a lock, caches the address and asks MoJoyPlatform to send a verification code.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.mail.MoJoyMailVerify;
import com.pribevan.mars.platform.MoJoyPlatform;

class MoJoyEmailSendClickListener implements View.OnClickListener
{
    final MoJoyEmailVerifyFrame frame;

    MoJoyEmailSendClickListener(MoJoyEmailVerifyFrame frame) { this.frame = frame; }

    @Override
    public void onClick(View v)
    {
        // Empty input is flagged here because the text watcher leaves empty text without an error.
        if(frame.emailInput.getText().toString().equals(""))
        {
            frame.emailInputLayout.setError(UjTools.GetStringResource("MailFormatError"));
        }

        // Any error, whether set by the watcher or by the check above, stops the send.
        if(frame.emailInputLayout.getError() != null)
        {
            return;
        }

        // When locked, nothing is sent; the frame is popped only if a previous frame exists and
        // the current frame ID is 128.
        if(MoJoyPlatform.Instance().GetLockStatus())
        {
            if(com.pribevan.mars.view.MarsViewManager.getInstance().hasPrevious() && com.pribevan.mars.view.MarsViewManager.getInstance().getCurrentId() == 128){
                com.pribevan.mars.view.MarsViewManager.getInstance().popFrame();
            }
            return;
        }

        String email = frame.emailInput.getText().toString();
        // The address is cached before the expiry-time call and the send request.
        MoJoyMailVerify.SetEmailAddressCache(email);

        MoJoyPlatform.Instance().GetVerifyCodeExpiryTime();

        UjLog.LogDebug("Sending MoJoy Email Verify : " + email);
        if(email.isEmpty())
        {
            UjTools.SafeToast(UjTools.GetStringResource("email_address_hint"));
            return;
        }

        MoJoyPlatform.Instance().RequestSendVerifyCode(email);
    }
}
