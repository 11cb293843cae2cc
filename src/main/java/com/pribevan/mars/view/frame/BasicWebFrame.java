/*
 * Web frame that loads the URL in the first data element, blanks the title, hides the logo and
 * wires a chrome client that reads console output, plus an optional close button.
 */
package com.pribevan.mars.view.frame;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.view.frame.cast.WebFrame;
import com.pribevan.mars.view.frame.webviewclient.UrlLoadingWebViewClient;

public class BasicWebFrame extends WebFrame {
    private WebView webView = null;
    private ImageButton imageButton = null;
    View.OnClickListener closeListener = throttle(new BackClickListener(this));

    public BasicWebFrame(Object[] data) {
        super("view_webview_embedded", data);

        initialized = false;
        webView = (WebView) findView("webview");
        // Without a web view the constructor stops here, so no URL is loaded and the button gets
        // no listener.
        if (webView == null) {
            UjLog.LogErr("!!!!! webView not found");
            return;
        }

        UrlLoadingWebViewClient webViewClient = new UrlLoadingWebViewClient();
        // data must be non-empty and hold a String URL as its first element.
        String url = (String) data[0];
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new AppleSignInChromeClient(this));
        webView.loadUrl(url);
        markHidden();
        webView.getSettings().setJavaScriptEnabled(true);

        setTitle("");
        setLogoVisibility(View.INVISIBLE);

        imageButton = (ImageButton) findView("imageButton");
        // The layout may lack this button; when it is present, a click posts action 0.
        if (imageButton != null)
            imageButton.setOnClickListener(closeListener);
    }
}
