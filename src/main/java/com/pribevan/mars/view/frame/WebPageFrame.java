/*
 * Web page frame that loads data[0] in the embedded web view, sets its title from the page type in
 * data[1] and routes matched URLs to close, final-page and browser listeners. It shows a loading
 * indicator that FinalUrlCallback dismisses, answers false to canClose, and on release sends agent
 * command 12 for page type "3". The page type and extras sit in static fields, so the frame
 * constructed last decides what any frame's onRelease sends.
 */
package com.pribevan.mars.view.frame;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgressManager;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.NetworkAgentManager;
import com.pribevan.mars.view.frame.cast.WebFrame;
import com.pribevan.mars.view.frame.chromeclient.cast.FileChooserChromeClient;
import com.pribevan.mars.view.frame.webviewclient.UrlLoadingWebViewClient;
import com.pribevan.mars.view.rview.singledata.SingleUserCenterItem;

public class WebPageFrame extends WebFrame {
    /**
     * Package-private so that BrowserActionCallback can load a new URL into it.
     */
    WebView webView = null;
    private String pageUrl = "";
    /**
     * These fields are static, and each new frame sets them again, to blanks when its data is
     * shorter.
     */
    private static String pageType = "";

    /**
     * FinalUrlCallback reads this field and hides the button once a final-page URL matches.
     */
    ImageButton closeButton2 = null;
    View.OnClickListener closeListener = throttle(new ToggleClickListener(this));

    // extra parameters passed on to the agent request in onRelease
    private static String extraData1 = "";
    private static String extraData2 = "";
    private static String extraData3 = "";

    private UrlLoadingWebViewClient.UrlListener closeActionCallback = new ActionCallback(this);
    private UrlLoadingWebViewClient.UrlListener browserCallback = new BrowserActionCallback(this);
    private UrlLoadingWebViewClient.UrlListener finalUrlCallback = new FinalUrlCallback(this);
    private UrlLoadingWebViewClient urlClient;

    public WebPageFrame(Object[] data) {
        super("view_webview_embedded", data);

        // Read before the web view check, so data must hold a String first element even when
        // construction stops early.
        pageUrl = (String)data[0];
        webView = getWebView();
        // Stopping here leaves the static type and extras as the previous frame set them.
        if (webView == null) {
            UjLog.LogErr("!!!!! webView not found");
            return;
        }

        // The extras need at least five elements: {url, "3", "a", "b", "c"} sets type "3" and
        // extras a, b and c, while {url, "3", "a"} sets type "3" and blank extras.
        if (data.length > 1) {
            pageType = data[1].toString();
        } else {
            pageType = "";
        }
        if (data.length > 4) {
            extraData1 = data[2].toString();
            extraData2 = data[3].toString();
            extraData3 = data[4].toString();
        } else {
            extraData1 = "";
            extraData2 = "";
            extraData3 = "";
        }

        SingleUserCenterItem itemDetail;
        String title;
        // Types "5" and "2" take the titles of user center items 4 and 2, types "3" and "8" use
        // string resources, and any other type hides the title.
        if (pageType.equals("5")) {
            itemDetail = new SingleUserCenterItem(4);
            title = itemDetail.getMenuTitle();
            setTitle(title);
        }
        else if (pageType.equals("2")) {
            itemDetail = new SingleUserCenterItem(2);
            title  = itemDetail.getMenuTitle();
            setTitle(title);
        }
        else if (pageType.equals("3")) {
            title = UjTools.GetStringResource("title_web_billing");
            setTitle(title);
        }
        else if (pageType.equals("8")) {
            title = UjTools.GetStringResource("title_question_and_answer");
            setTitle(title);
        }
        else {
            setTitleVisibility(View.INVISIBLE);
        }

        urlClient = new UrlLoadingWebViewClient();
		 urlClient.registerListener("1", "close://", closeActionCallback);
		 urlClient.registerListener("1", "m_PointBuy", finalUrlCallback);
		 urlClient.registerListener("1", "support", finalUrlCallback);
		 urlClient.registerListener("1", "games_list", finalUrlCallback);
		 urlClient.registerListener("1", "news_list", finalUrlCallback);
		 urlClient.registerListener("1", "main", finalUrlCallback);
		 urlClient.registerListener("1", "account_main", finalUrlCallback);
		 urlClient.registerListener("1", "news", finalUrlCallback);
		 urlClient.registerListener("1", "service", finalUrlCallback);
		 urlClient.registerListener("2", "browser://", browserCallback);

         // Settings and clients are applied before loadUrl, so the first page load uses them.
         webView.getSettings().setJavaScriptEnabled(true);
         webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL); // screen layout algorithm
         webView.getSettings().setLoadWithOverviewMode(true); // be fit the width of the screen
         webView.getSettings().setUseWideViewPort(true);
         webView.getSettings().setDomStorageEnabled(true);
         webView.setWebViewClient(urlClient);
         webView.setWebChromeClient(new FileChooserChromeClient());
         webView.setVerticalFadingEdgeEnabled(true);
         webView.setHorizontalFadingEdgeEnabled(true);
         webView.loadUrl(pageUrl);

        markHidden();
        onShown();
        // FinalUrlCallback dismisses this indicator when a URL matching one of its keys is seen.
        WaitProgressManager.Instance().ShowProgressWithMessage(UjTools.GetStringResource("PageLoading"));
    }

    @Override
    protected void onDispatchData(Object[] data) {}

    @Override
    protected void onShown() {}

    @Override
    protected void onHide() {}

    @Override
    public boolean canClose() {
        // Always false for this frame.
        return false;
    }

    @Override
    protected void onRelease() {
        // The flag is cleared before sending, so a repeated release sends nothing. A blank second
        // extra sends three blanks instead of the stored extras.
        if (pageType.equals("3") && initialized == true) {
            initialized = false;
            if (extraData2.equals(""))
                NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 12, new String[]{"", "", ""});
            else
                NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 12, new String[]{extraData1, extraData2, extraData3});
        }
    }
}
