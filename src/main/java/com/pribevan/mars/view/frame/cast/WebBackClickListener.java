/*
 * Requires frame.webView to be non-null. If there is neither web history nor a previous frame, the
 * click does nothing.
 */
package com.pribevan.mars.view.frame.cast;

import android.view.View;

import com.pribevan.mars.view.MarsViewManager;

/**
 * On-screen back button: web history first, then the previous frame.
 */
class WebBackClickListener implements View.OnClickListener {
    final WebFrame frame;
    WebBackClickListener(WebFrame frame){
        this.frame = frame;
    }

    @Override
    public void onClick(View v) {
        if (frame.webView.canGoBack()) {
            frame.webView.goBack();
        }else if (MarsViewManager.getInstance().hasPrevious()){
            MarsViewManager.getInstance().popFrame();
        }
    }
}
