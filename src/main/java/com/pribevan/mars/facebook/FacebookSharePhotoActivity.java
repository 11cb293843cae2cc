/*
 * Shows the Facebook share dialog for one photo whose bytes are placed in
 * FacebookManager.pendingImage before this activity starts. onCreate sets the app id, decodes the
 * bytes to a bitmap and builds one-photo content. It then shows the dialog with SharePhotoCallback
 * registered on a fresh CallbackManager. When the dialog returns, onActivityResult forwards the
 * result, clears pendingImage so a later share cannot reuse it, and finishes.
 */
package com.pribevan.mars.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareDialog;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.pribevan.mars.core.common.utils.UjLog;

public class FacebookSharePhotoActivity extends Activity {
    private static FacebookSharePhotoActivity instance;
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        UjLog.LogInfo("FacebookSharerActivity onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
        FacebookManager.pendingImage = null;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        UjLog.LogInfo("Facebook SharingActivity onCreate");
        
        // The app id is set before any dialog is built, so the dialog uses the configured id.
        FacebookSdk.setApplicationId(FacebookConfig.appId);
        
        this.callbackManager = CallbackManager.Factory.create();
        
        try {
            // With no image, onCreate only logs and returns without calling finish(), so the
            // activity stays open.
            if(FacebookManager.pendingImage == null) {
                UjLog.LogErr("FacebookSharePhotoActivity Image byte is null");
                return;
            }
            byte[] byteArray = FacebookManager.pendingImage;
        
            // decodeByteArray returns null for bytes that are not a decodable image.
            Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray , 0, byteArray.length);
            
            SharePhoto.Builder sharePhotoBuilder = new SharePhoto.Builder();
            sharePhotoBuilder.setBitmap(bitmap);
            
            SharePhoto sharePhoto = sharePhotoBuilder.build();
            
            if(ShareDialog.canShow(ShareLinkContent.class)) {
                this.shareDialog = new ShareDialog(this);
                this.shareDialog.registerCallback(this.callbackManager, new SharePhotoCallback(this));
                
                SharePhotoContent.Builder contentBuilder = new SharePhotoContent.Builder();
                contentBuilder.addPhoto(sharePhoto);
                
                
                SharePhotoContent content = contentBuilder.build();
                // This second check is made against the actual photo content. If it fails, no
                // dialog is shown and the activity stays open.
                if(this.shareDialog.canShow(content)) {
                    this.shareDialog.show(content);
                }
            }

        } catch (Exception e) {
            // Any failure while building or showing the dialog is only logged, and the activity is
            // not finished.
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
