package com.pribevan.mars.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.facebook.g;
import com.facebook.o;
import com.facebook.share.b.a_2;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.pribevan.mars.core.common.utils.UjLog;

/**
 * Shares the image held in FacebookManager.pendingImage through a share dialog, then finishes once
 * a result arrives.
 */
public class FacebookSharePhotoActivity extends Activity {
    private static FacebookSharePhotoActivity instance;
    g callbackManager;
    a_2 shareDialog;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        UjLog.LogInfo("FacebookSharerActivity onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
        // The pending image is cleared once a result comes back, so the same bytes are not shared
        // twice.
        FacebookManager.pendingImage = null;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        UjLog.LogInfo("Facebook SharingActivity onCreate");
        
        o.F(FacebookConfig.appId);
        
        this.callbackManager = g.a_2.a();
        
        try {
            // With no image, the activity stays open with no dialog and never calls finish.
            if(FacebookManager.pendingImage == null) {
                UjLog.LogErr("FacebookSharePhotoActivity Image byte is null");
                return;
            }
            byte[] byteArray = FacebookManager.pendingImage;
        
            // decodeByteArray returns null for bytes that are not a decodable image.
            Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray , 0, byteArray.length);
            
            SharePhoto.b_2 sharePhotoBuilder = new SharePhoto.b_2();
            sharePhotoBuilder.o(bitmap);
            
            SharePhoto sharePhoto = sharePhotoBuilder.i();
            
            // The check is made against ShareLinkContent although photo content is shown. If it
            // fails, nothing is shown and the activity does not finish.
            if(a_2.u(ShareLinkContent.class)) {
                this.shareDialog = new a_2(this);
                this.shareDialog.j(this.callbackManager, new SaveSharePhotoCallback(this));
                
                SharePhotoContent.a_2 contentBuilder = new SharePhotoContent.a_2();
                contentBuilder.n(sharePhoto);
                
                
                SharePhotoContent content = contentBuilder.p();
                // The dialog is shown only if it reports it can show this content.
                if(this.shareDialog.b(content)) {
                    this.shareDialog.l(content);
                }
            }

        } catch (Exception e) {
            UjLog.LogErr(FacebookSharePhotoActivity.class.getSimpleName(), e);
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
