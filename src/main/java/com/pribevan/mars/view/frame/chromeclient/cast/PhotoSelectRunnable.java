/*
 * Builds an intent for UJWebviewSelectPhotoActivity that asks for the photo library at quality 80
 * and starts it from the main activity; startPhotoSelect posts this to the UI thread.
 */
package com.pribevan.mars.view.frame.chromeclient.cast;

import android.content.Intent;

import com.pribevan.mars.SelectPhoto.SelectPhoto;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.view.frame.UJWebviewSelectPhotoActivity;

class PhotoSelectRunnable implements Runnable {
    public PhotoSelectRunnable() { }

    @Override
    public void run() {
        Intent intent = new Intent(MarsMain.Instance().GetActivity(), UJWebviewSelectPhotoActivity.class);
        intent.putExtra("type", SelectPhoto.SelectPhotoType.PHOTO_LIBRARY);
        intent.putExtra("quality",80); //圖片品質
        MarsMain.Instance().GetActivity().startActivity(intent);
    }
}
