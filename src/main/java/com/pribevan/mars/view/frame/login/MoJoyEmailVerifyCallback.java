/*
 * Receives events from MoJoyMailVerify once the frame stores it in the static
 * MoJoyMailVerify.Callback. Only the code-sending event leads to navigation, through the frame's
 * switchToVerifyCode; the lock and repeat events write a localized message to the error log and
 * show nothing on screen.
 */
package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.mail.MoJoyMailVerify;

    /**
     * Relays MoJoy mail verification events to the email frame; success, failure and status are
     * ignored here.
     */
    class MoJoyEmailVerifyCallback implements MoJoyMailVerify.VerifyCallback
    {
        
        final MoJoyEmailVerifyFrame owner;

        MoJoyEmailVerifyCallback(MoJoyEmailVerifyFrame owner)
        {
            this.owner = owner;
        }

        @Override
        public void onVerifySuccess() {}

        @Override
        public void onVerifyFailed() {}

        @Override
        public void onVerifyCodeSending()
        {
            // The frame moves to code entry as soon as sending starts, not on a later status.
            owner.switchToVerifyCode();
        }

        @Override
        public void onStatusSent() {}

        @Override
        public void onLocked()
        {
            // The lock case reuses the send-failed prompt text.
            String message = UjTools.GetStringResource("email_verify_send_message_failed_prompt");
            UjLog.LogErr(message);
        }

        @Override
        public void onNumberRepeat()
        {
            String message = UjTools.GetStringResource("email_verify_number_repeat_prompt");
            UjLog.LogErr(message);
        }
    }
