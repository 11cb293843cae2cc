/*
 * Web frame that loads the URL in data[0] with its own web view client and a file-chooser chrome
 * client. It blanks the title, hides the logo and hooks an optional button that posts action 0.
 */
package com.pribevan.mars.view.frame;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.view.frame.cast.WebFrame;
import com.pribevan.mars.view.frame.chromeclient.cast.FileChooserChromeClient;
import com.pribevan.mars.view.frame.webviewclient.TwitterCallbackWebViewClient;

public class CallbackWebFrame extends WebFrame {
    private WebView webView = null;
    private ImageButton imageButton = null;
    View.OnClickListener closeListener = throttle(new ReloadClickListener(this));

    public CallbackWebFrame(Object[] data) {
        super("view_webview_embedded", data);

        initialized = false;
        webView = (WebView) findView("webview");
        // A missing web view ends construction early, so nothing is loaded and the button gets no
        // listener.
        if (webView == null) {
            UjLog.LogErr("!!!!! webView not found");
            return;
        }

        TwitterCallbackWebViewClient twitterClient = new TwitterCallbackWebViewClient();
        // data must hold at least one element, and that element must be a String URL.
        String url = (String) data[0];
        webView.setWebViewClient(twitterClient);
        // FileChooserChromeClient exposes the static callbacks that UJFileChooserActivity and
        // UJWebviewSelectPhotoActivity read back.
        WebChromeClient chromeClient = new FileChooserChromeClient();
        webView.setWebChromeClient(chromeClient);
        webView.loadUrl(url);
        markHidden();
        webView.getSettings().setJavaScriptEnabled(true);

        setTitle("");
        setLogoVisibility(View.INVISIBLE);

        imageButton = (ImageButton) findView("imageButton");
        if (imageButton != null)
            imageButton.setOnClickListener(closeListener);
    }
}
