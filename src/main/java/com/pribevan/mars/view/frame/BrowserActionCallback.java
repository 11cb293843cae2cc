/*
 * URL listener that loads the "url" entry of the matched parameter map into the owning frame's web
 * view, after logging that target.
 */
package com.pribevan.mars.view.frame;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.view.frame.webviewclient.UrlLoadingWebViewClient;

import java.util.Map;

class BrowserActionCallback implements UrlLoadingWebViewClient.UrlListener {
    final WebPageFrame owner;

    BrowserActionCallback(WebPageFrame owner) {
        this.owner = owner;
    }

    @Override
    public void onUrlMatched(Map<String, String> paramMap) {
        UjLog.LogInfo("!!!!! UJWebViewClient webActBrowser => " + paramMap.get("url"));
        // Reads the package-private webView field of WebPageFrame directly.
        owner.webView.loadUrl(paramMap.get("url"));
    }
}
