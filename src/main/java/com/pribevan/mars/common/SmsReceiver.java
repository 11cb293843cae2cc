package com.pribevan.mars.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Receives the SMS User Consent broadcast and opens the consent prompt; the message the user
 * allows comes back to SMSProxyActivity.onActivityResult with request code 11.
 */
class SmsReceiver extends BroadcastReceiver
{
    final SMSProxyActivity activity;

    SmsReceiver(SMSProxyActivity _activity) { activity = _activity; }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Other broadcasts reaching this receiver are ignored.
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()))
            return;

        Bundle extras = intent.getExtras();
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        // Status codes other than SUCCESS and TIMEOUT are ignored.
        switch (status.getStatusCode())
        {
            case CommonStatusCodes.SUCCESS:
                Intent consentIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                // Request code 11 is what SMSProxyActivity.onActivityResult matches; change both
                // together.
                activity.startActivityForResult(consentIntent, 11);
                break;
            case CommonStatusCodes.TIMEOUT:
                // No message arrived in the retriever's window, so the activity is finished.
                activity.onFinish();
                break;
        }
    }
}
