/*
 * Shows a wait indicator with a page-loading message when the owner's WebView starts loading a
 * page, dismisses it when the page finishes, and then starts the owner's countdown timer.
 */
package com.pribevan.mars.view.frame.login;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgressManager;

    class PrivacyWebViewClient extends WebViewClient
    {
        
        final ReadmeFrameView owner;

        PrivacyWebViewClient(ReadmeFrameView owner)
        {
            this.owner = owner;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) 
        {
			WaitProgressManager.Instance().ShowProgressWithMessage(UjTools.GetStringResource("PageLoading"));
        }

        @Override
        public void onPageFinished(WebView view, String url) 
        {
            WaitProgressManager.Instance().Dismiss(0);
            // Starts after the indicator is dismissed, on every finished page load.
            owner.countDownTimer.start();
        }
    }
