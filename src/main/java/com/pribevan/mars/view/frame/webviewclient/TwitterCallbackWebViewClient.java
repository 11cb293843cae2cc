/*
 * WebView client that acts once a page whose URL starts with the Twitter_Callback_URL string
 * resource finishes: it passes that URL's oauth_verifier query value to TwitterManager and sends
 * message 0 through MarsViewManager.
 */
package com.pribevan.mars.view.frame.webviewclient;

import android.net.Uri;
import android.webkit.WebView;

import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.twitter.TwitterManager;

public class TwitterCallbackWebViewClient extends UrlLoadingWebViewClient{

    /**
     * Points to the most recently constructed client.
     */
    public static TwitterCallbackWebViewClient instance;

    public TwitterCallbackWebViewClient() {
        instance = this;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if (url.startsWith(UjTools.GetStringResource("Twitter_Callback_URL"))) {
            final Uri uri = Uri.parse(url);
            // getQueryParameter returns null when the parameter is absent, and that null is passed
            // on.
            final String oauth_verifier = uri.getQueryParameter("oauth_verifier");
            TwitterManager.getInstance().completeAuthorization(oauth_verifier);

            com.pribevan.mars.view.MarsViewManager.getInstance().sendMessage(0, null);
        }
    }
}
