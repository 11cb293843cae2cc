/*
 * Receives URLs matched by the web view client and loads the value under the url key in the
 * frame's own web view, logging it first.
 */
package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.view.frame.webviewclient.UrlLoadingWebViewClient;

import java.util.Map;

class WebUrlCallback implements UrlLoadingWebViewClient.UrlListener
{
    final WebViewFrame frame;

    WebUrlCallback(WebViewFrame frame) { this.frame = frame; }

    @Override
    public void onUrlMatched(Map<String, String> paramMap)
    {
        UjLog.LogInfo("!!!!! UJWebViewClient webActBrowser => " + paramMap.get("url"));
        frame.webView.loadUrl(paramMap.get("url"));
    }
}
