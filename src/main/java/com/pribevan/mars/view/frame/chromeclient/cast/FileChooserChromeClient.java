/*
 * Intercepts WebView file-chooser and permission requests and hands them to activities on the UI
 * thread. onShowFileChooser answers any pending single-Uri callback with null and stores the
 * page's Uri[] callback and chooser intent in static fields. It then posts PhotoSelectRunnable to
 * open the photo picker. Because the fields are static, every instance shares one pending request,
 * which other code reads through the getters and resets with the clear methods.
 */
package com.pribevan.mars.view.frame.chromeclient.cast;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;

public class FileChooserChromeClient extends WebChromeClient {

    private static ValueCallback<Uri[]> uriArrayCallback = null;
    private static ValueCallback<String[]> stringCallback = null;
    private static Intent chooserIntent = null;

    public static ValueCallback<Uri[]> getUriArrayCallback(){
        return uriArrayCallback;
    }

    public static ValueCallback<String[]> getStringCallback(){
        return stringCallback;
    }

    public static void clearUriArrayCallback(){
        uriArrayCallback = null;
    }

    public static void clearSingleUriCallback(){
        singleUriCallback = null;
    }

    public static void clearChooserIntent(){
        chooserIntent = null;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        UjLog.LogInfo("onPermissionRequest" + request.toString());
        // Logging happens on the calling thread; the request goes, together with this client, to
        // PermissionRunnable, which runs on the activity's UI thread.
        MarsMain.Instance().GetActivity().runOnUiThread(new PermissionRunnable(this, request));
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        super.onPermissionRequestCanceled(request);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }
        if(singleUriCallback != null){
            singleUriCallback.onReceiveValue(null);
            singleUriCallback = null;
        }
        // Returning true below commits this client to delivering a result through this callback
        // later; until then it stays here for getUriArrayCallback to return.
        uriArrayCallback = filePathCallback;
        chooserIntent = fileChooserParams.createIntent();

        FileChooserChromeClient.startPhotoSelect();
        return true;
    }

    public static void startPhotoSelect(){
        MarsMain.Instance().GetActivity().runOnUiThread(new PhotoSelectRunnable());
    }

    private static ValueCallback<Uri> singleUriCallback;
    public static ValueCallback<Uri> getSingleUriCallback(){
        return singleUriCallback;
    }

    public static void clearStringCallback(){
        stringCallback = null;
    }
}
