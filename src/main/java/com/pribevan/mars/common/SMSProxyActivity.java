/*
 * Uses the SMS User Consent API to read a verification code. onCreate registers smsReceiver for
 * SMS_RETRIEVED_ACTION, starts user consent and schedules CountdownTask every second; for the
 * result of request code 11, every decimal digit is pulled from the message and passed to
 * VerifyCodeFrameView.codeCallback. onDestroy undoes each step: it clears the static instance,
 * unregisters the receiver, dismisses the wait dialog and cancels the timer.
 */
package com.pribevan.mars.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgressManager;
import com.pribevan.mars.view.frame.login.VerifyCodeFrameView;

import java.util.Timer;

public class SMSProxyActivity extends Activity {

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no such
     * activity is alive.
     */
    private static SMSProxyActivity instance;

    int smsWaitSecondsLeft = 11;
    private final BroadcastReceiver smsReceiver = new SmsReceiver(this);
    private Timer timer;

    public static SMSProxyActivity getInstance() {
        return instance;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 11: {
                if (resultCode == RESULT_OK) {
                    // Get SMS message content
                    String smsMessage = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                    StringBuilder result = new StringBuilder(6);
                    for (int i = 0; i < smsMessage.length(); i++) {
                        char ch = smsMessage.charAt(i);
                        // Keeps only '0' to '9' (codes 48 to 57); e.g. "Code 482913, valid 5 min"
                        // yields "4829135", since every digit in the text is kept.
                        if (ch > 47 && ch < 58) {
                            result.append(ch);
                        }
                    }
                    // Pass the digits of the message to the verify code view
                    VerifyCodeFrameView.VerifyCodeCallback cb = VerifyCodeFrameView.codeCallback;
                    if (cb != null) {
                        cb.onCodeSubmitted(result.toString());
                    }
                } else if (resultCode == 0) {
                    // resultCode 0 is RESULT_CANCELED, returned when the user declines to share
                    // the message.
                    UjTools.SafeToast(UjTools.GetStringResource("phone_sms_not_allow_read"));
                }

                onFinish();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;

        if(!UjTools.IsGooglePlayServicesAvailable(this))
            onFinish();

        IntentFilter smsFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        // SEND_PERMISSION limits delivery to broadcasters that hold that permission.
        registerReceiver(smsReceiver, smsFilter, SmsRetriever.SEND_PERMISSION, null);
        SmsRetrieverClient client = SmsRetriever.getClient(this);
        // A null sender accepts a message from any number.
        client.startSmsUserConsent(null);

        // Run the countdown task once per second
        timer = new Timer();
        CountdownTask task = new CountdownTask(this);
        // First run at once, then every 1000 ms until onDestroy cancels the timer.
        timer.schedule(task, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        instance = null;

        unregisterReceiver(smsReceiver);
        WaitProgressManager.Instance().Dismiss(0);

        if(timer != null)
            timer.cancel();
    }

    public void onFinish(){
        finish();
    }
}
