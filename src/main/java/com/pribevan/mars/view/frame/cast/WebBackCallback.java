/*
 * Runs whenever UrlLoadingWebViewClient reports that a page has finished loading. The back button
 * is shown if the web view has history, and hidden only when there is no history and no previous
 * frame. With no history but a previous frame, or with a null web view, the button's visibility
 * stays as it was.
 */
package com.pribevan.mars.view.frame.cast;

import android.view.View;

import com.pribevan.mars.view.MarsViewManager;
import com.pribevan.mars.view.frame.webviewclient.UrlLoadingWebViewClient;

class WebBackCallback implements UrlLoadingWebViewClient.PageFinishedListener {
    final WebFrame frame;
    WebBackCallback(WebFrame frame){
        this.frame = frame;
    }

    @Override
    public void onFinished() {
        if (frame.webView != null && frame.webView.canGoBack()) {
            frame.setBackVisibility(View.VISIBLE);
        }else if (frame.webView != null && !frame.webView.canGoBack() &&
                !MarsViewManager.getInstance().hasPrevious()) {
            frame.setBackVisibility(View.INVISIBLE);
        }
    }
}
