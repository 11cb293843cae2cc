package com.pribevan.mars.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.g;
import com.facebook.o;
import com.facebook.share.b.a_2;
import com.facebook.share.model.ShareLinkContent;
import com.pribevan.mars.core.common.utils.UjLog;

/**
 * Shares the "appLinkUrl" extra as link content, then finishes when the result returns.
 */
public class FacebookSharerActivity extends Activity {
    private static FacebookSharerActivity instance;
    g callbackManager;
    a_2 shareDialog;
    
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
        
        o.F(FacebookConfig.appId);
        
        Bundle bundle = getIntent().getExtras();
        // Read outside the try block, so missing extras throw before the exception handler
        // applies.
        String url = bundle.getString("appLinkUrl");
        
        this.callbackManager = g.a_2.a();
        
        try {
            // When the dialog cannot share links, nothing is shown and the activity stays open
            // until closed.
            if(a_2.u(ShareLinkContent.class)) {
                this.shareDialog = new a_2(this);
                this.shareDialog.j(this.callbackManager, new SaveShareLinkCallback(this));
                
                ShareLinkContent.b_2 contentBuilder = new ShareLinkContent.b_2();
                contentBuilder.h(Uri.parse(url));
                ShareLinkContent content = contentBuilder.r();
                
                this.shareDialog.l(content);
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
