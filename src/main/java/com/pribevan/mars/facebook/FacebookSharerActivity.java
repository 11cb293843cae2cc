/*
 * Shows the Facebook share dialog for a link passed in the "appLinkUrl" extra, then closes when
 * the dialog's result comes back. onCreate sets the app id, builds link content and shows it with
 * SharerCallback registered on a fresh CallbackManager. onActivityResult forwards the result to
 * that manager and finishes.
 */
package com.pribevan.mars.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareDialog;
import com.facebook.share.model.ShareLinkContent;
import com.pribevan.mars.core.common.utils.UjLog;

public class FacebookSharerActivity extends Activity {
    private static FacebookSharerActivity instance;
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        UjLog.LogInfo("FacebookSharerActivity onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        UjLog.LogInfo("Facebook SharingActivity onCreate");
        
        FacebookSdk.setApplicationId(FacebookConfig.appId);
        
        // This runs outside the try block, so an intent without extras throws here.
        Bundle bundle = getIntent().getExtras();
        // A missing "appLinkUrl" leaves url null. Uri.parse then throws inside the try block, and
        // the error is only logged.
        String url = bundle.getString("appLinkUrl");
        
        this.callbackManager = CallbackManager.Factory.create();
        
        try {
            // If link sharing cannot be shown, nothing is displayed and the activity stays open.
            if(ShareDialog.canShow(ShareLinkContent.class)) {
                this.shareDialog = new ShareDialog(this);
                this.shareDialog.registerCallback(this.callbackManager, new SharerCallback(this));
                
                ShareLinkContent.Builder contentBuilder = new ShareLinkContent.Builder();
                contentBuilder.setContentUrl(Uri.parse(url));
                ShareLinkContent content = contentBuilder.build();
                
                this.shareDialog.show(content);
            }

        } catch (Exception e) {
            UjLog.LogErr(FacebookSharerActivity.class.getSimpleName(), e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
