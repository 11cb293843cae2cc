/*
 * Shows the Google Play services phone-number hint picker and passes the number the user picks to
 * PhoneVerifyFrame.phoneSubmitCallback. onCreate launches the picker for a result under request
 * code 10, and onActivityResult reads the chosen Credential back under the same code before
 * closing the activity.
 */
package com.pribevan.mars.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.view.frame.login.PhoneVerifyFrame;

public class PhoneNumberProxyActivity extends Activity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10: {
                // Obtain the phone number from the result
                if (resultCode == RESULT_OK) {
                    // Get the user's selected phone number credential
                    Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);

                    if (credential != null) {
                        // Hand the selected number to the phone verify frame
                        String number = credential.getId();
                        // credential.getId() holds the picked phone number, because the hint
                        // request asked for phone number identifiers.
                        PhoneVerifyFrame.phoneSubmitCallback.onSubmit(number);
                    }
                }
                else{
                    UjLog.LogErr("[PhoneNumberActivity] - The result code is " + resultCode);
                }

                // Finishes on success and failure alike; a result with any other request code
                // leaves the activity open.
                finish();
                break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hint picker needs Google Play services
        if(!UjTools.IsGooglePlayServicesAvailable(this)){
            finish();
        }

        try {   //request phone number
            // Set up the Hint Picker Intent with supported Phone number identifier
            HintRequest hintRequest = new HintRequest.Builder()
                    .setPhoneNumberIdentifierSupported(true)
                    .build();

            PendingIntent intent = Credentials.getClient(this).getHintPickerIntent(hintRequest);
            // Request code 10 here must match the case in onActivityResult.
            startIntentSenderForResult(intent.getIntentSender(), 10, null, 0, 0, 0);
        }
        catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            finish();
        }
    }
}
