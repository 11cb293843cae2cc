/*
 * URL listener for final pages: it dismisses the progress indicator and hides the owner's second
 * close button.
 */
package com.pribevan.mars.view.frame;

import android.view.View;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.WaitProgressManager;
import com.pribevan.mars.view.frame.webviewclient.UrlLoadingWebViewClient;

import java.util.Map;

class FinalUrlCallback implements UrlLoadingWebViewClient.UrlListener {
    final WebPageFrame owner;

    FinalUrlCallback(WebPageFrame owner) {
        this.owner = owner;
    }

    @Override
    public void onUrlMatched(Map<String, String> map) {
        UjLog.LogInfo("!!!!! ACTION_FINAL_URL");
        WaitProgressManager.Instance().Dismiss(0);
        // The button is hidden only when it exists and is visible; otherwise it is left as it is.
        if (owner.closeButton2 != null && owner.closeButton2.getVisibility() == View.VISIBLE)
            owner.closeButton2.setVisibility(View.GONE);
    }
}
