/*
 * Hosts a WebView whose URL, title and layout come from the constructor arguments: index 0 is the
 * URL, 1 the title and 2 the layout name. A UrlLoadingWebViewClient sends matched links to
 * WebUrlCallback, which loads them in the same view. The close listener goes on the root close
 * button or on an imageButton, depending on the layout. The lifecycle hooks are empty, and
 * canClose returns false.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.view.frame.webviewclient.UrlLoadingWebViewClient;

public class WebViewFrame extends com.pribevan.mars.view.frame.cast.WebFrame {

    WebView webView = null;
    private ImageButton closeButton3 = null;

    View.OnClickListener closeClickListener2 = throttle(new WebViewCloseClickListener(this));
    private UrlLoadingWebViewClient.UrlListener webCallback = new WebUrlCallback(this);

    private String titleArg;

    public WebViewFrame(Object[] args) {
        // args must hold at least three elements, with a String layout name at index 2.
        super((String) args[2], args);
        this.initialized = false;
        this.webView = this.getWebView();
        // Without a WebView, construction stops here: no client, settings or close listener is
        // set, and onShown is not called.
        if (null == webView) {
            UjLog.LogErr("!!!!! webView not found");
            return;
        }
        UrlLoadingWebViewClient wvClient = new UrlLoadingWebViewClient();
        // Registers the callback with the client under key 2 for http URLs.
        wvClient.registerListener("2", "http", this.webCallback);
        String web_url = (String) args[0];
        webView.setWebViewClient(wvClient);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setVerticalFadingEdgeEnabled(true);
        webView.setHorizontalFadingEdgeEnabled(true);

        webView.loadUrl(web_url);
        this.markHidden();

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);

        if(getLayoutName().equals("view_webview_embedded") || getLayoutName().equals("view_webview_fullscreen"))
        {
            SetRootBtnCloseOnClicklistener(this.closeClickListener2);
            // Only these two layouts read args[1]; an empty title hides the logo, and any other
            // title shows it.
            titleArg = (String) args[1];
            this.setTitle(titleArg);

            if(titleArg.length() > 0){
                setLogoVisibility(View.VISIBLE);
            } else{
                setLogoVisibility(View.INVISIBLE);
            }

        }else {
            this.closeButton3 = (ImageButton) this.findView("imageButton");
            if (null != this.closeButton3) {
                this.closeButton3.setOnClickListener(this.closeClickListener2);
            }
        }
        UjTools.SetSDKLanguage(UjTools.GetSDKLanguage(), false);
        this.onShown();
    }

    @Override
    protected void onDispatchData(Object[] args) {}

    @Override
    protected void onRelease() {}

    @Override
    protected void onShown() {
    }

    @Override
    public boolean canClose() {
        return false;
    }

    @Override
    protected void onHide() {
    }
}
