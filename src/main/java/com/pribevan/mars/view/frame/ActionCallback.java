/*
 * Listens for a matched URL and then posts action 0 with a null parameter list through the view
 * manager singleton; it never reads the parameter map or its owning frame.
 */
package com.pribevan.mars.view.frame;

import com.pribevan.mars.view.MarsViewManager;
import com.pribevan.mars.view.frame.webviewclient.UrlLoadingWebViewClient;

import java.util.Map;

class ActionCallback implements UrlLoadingWebViewClient.UrlListener {
    final WebPageFrame owner;
    ActionCallback(WebPageFrame owner) {
        this.owner = owner;
    }

    @Override
    public void onUrlMatched(Map<String, String> paramMap) {
        MarsViewManager.getInstance().sendMessage(0, (String[]) null);
    }
}
