/*
 * Enables agreeing once the readme web view is scrolled to its bottom. It cancels the countdown so
 * a later finish cannot run, enables the agree button and restores both labels. Unlike the timer's
 * finish, it leaves the countdown label's visibility unchanged.
 */
package com.pribevan.mars.view.frame.login;

import android.webkit.WebView;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.view.UJWebViewBase;

class WebViewBottomListener implements UJWebViewBase.OnBottomListener {
    final ReadmeFrameView owner;

    WebViewBottomListener(ReadmeFrameView frame) {
        owner = frame;
    }

    @Override
    public void onBottom(WebView v) {
        UjLog.LogDebug("onBottomReached");
        owner.countDownTimer.cancel();
        owner.agreeButton.setEnabled(true);
        owner.agreeButton.setText(UjTools.GetStringResource("readme_agree"));
        owner.declineButton.setText(UjTools.GetStringResource("readme_decline"));
    }
}
