/*
 * WebView client that lets callers react to URLs by keyword and routes non-web links to other
 * apps. Listeners are registered per page type: "1" is checked when a page finishes and "2" when a
 * navigation is about to load. The first listener whose keyword occurs in the URL receives its
 * parsed query parameters. When a page finishes, the client also hides an open soft keyboard and
 * notifies the static pageFinishedListener.
 */
package com.pribevan.mars.view.frame.webviewclient;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;

import java.util.HashMap;
import java.util.Map;

public class UrlLoadingWebViewClient extends WebViewClient {

    public interface  UrlListener{
        public void onUrlMatched(Map<String, String> params);
    }
    
    public interface PageFinishedListener{
        public void onFinished();
    }

    /**
     * Static, so one listener is shared by every instance; it is called after each page finish,
     * following dispatch and keyboard hiding.
     */
    public static PageFinishedListener pageFinishedListener;

    // Key1: pageType("1":PageFinish, "2":shouldOverrideUrlLoading)
    // Key2: contains keyword in url
    private Map<String, Map<String, UrlListener>> listeners = null;

    public UrlLoadingWebViewClient() {
        listeners = new HashMap<String, Map<String, UrlListener>>();
    }

    /**
     * Splits everything after the first '?' into pairs on '=' and '&' and also stores the whole
     * URL under "url". Example: a/c?x=1&y=2 gives url, x=1 and y=2. Without a '?', indexOf gives
     * -1, so parsing starts at index 0 of the full URL. Pairs with an empty key or value are not
     * stored, and a later duplicate key overwrites an earlier one.
     */
    private Map<String, String> parseParams(String url) {
        
        Map<String, String> params = new HashMap<String, String>();
        String url_params = url.substring(url.indexOf("?") + 1);
        params.put("url", url);

        int inf_loop_prevention = 0;
        while(!url_params.equals("") && url_params.contains("=")){
            
            int indexEqual = url_params.indexOf("=");
            String key = url_params.substring(0, indexEqual);
            String tmp = url_params.substring(indexEqual + 1);
            String value;
            String remain_url_params = null;
            
            int indexParam = tmp.indexOf("&");
            if(indexParam > 0){
                //tmp contains "&"
                value = tmp.substring(0, indexParam);
                remain_url_params = tmp.substring(indexParam + 1);
            }else{
                value = tmp.substring(0);
                remain_url_params = "";
            }
            
            UjLog.LogInfo("!!!!! key = " + key + ", value = " + value);
            if(!key.equals("") && !value.equals("")){
                params.put(key, value);
            }
            url_params = remain_url_params;

            // The loop stops after at most 21 pairs, leaving any later ones unparsed.
            inf_loop_prevention++;
            if(inf_loop_prevention > 20)
                break;
        }
        return params;
    }

    /**
     * Returns true only when a listener ran. Entries are visited in HashMap order, so when several
     * keywords occur in one URL, which one wins is unspecified; empty keywords never match.
     */
    private boolean dispatchUrl(String pageType, String url){
        Map<String, UrlListener> targetListeners = this.listeners.get(pageType);

        if(targetListeners == null){
            return false;
        }

        for(Map.Entry<String, UrlListener> entry: targetListeners.entrySet()){
            if(entry == null){
                continue;
            }

            String keyString = entry.getKey();
            if(keyString.equals("") == false && url.contains(keyString)){
                UrlListener listener = targetListeners.get(keyString);
                if(listener != null){
                    listener.onUrlMatched(parseParams(url));
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Creates the inner map for a page type on first use; registering the same keyword again
     * replaces the earlier listener.
     */
    public void registerListener(String pageType, String keyString, UrlListener listener)
    {
        try{
            if(!this.listeners.containsKey(pageType)){
                this.listeners.put(pageType, new HashMap<String, UrlListener>());
            }

            Map<String, UrlListener> targetListeners = this.listeners.get(pageType);
            targetListeners.put(keyString, listener);
        }catch(NullPointerException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        UjLog.LogInfo("Webview is onPageFinished for url:" + url);
        // The dispatch result is ignored here, so the rest of the method runs whether or not a
        // listener matched.
        this.dispatchUrl("1", url);

        InputMethodManager imm = (InputMethodManager) MarsMain.Instance().GetActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        UjLog.LogInfo("[Billing] WebView DoVisible. isOpen = " + isOpen);
        if (isOpen) {
            imm.hideSoftInputFromWindow(MarsMain.Instance().GetActivity().getWindow().peekDecorView().getWindowToken(), 0);
        }

        if(pageFinishedListener != null){
            pageFinishedListener.onFinished();
        }

        super.onPageFinished(view, url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UjLog.LogDebug("Webview shouldOverrideUrlLoading - 21");

            // A matched listener makes this return false, so the WebView still loads the URL
            // itself after the listener has run.
            if(this.dispatchUrl("2", request.getUrl().toString()) == true){
                return false;
            }

            try {
                if (!request.getUrl().toString().startsWith("http://")
                        && !request.getUrl().toString().startsWith("https://")) {
                    // The browsable category and the cleared component and selector limit the
                    // parsed intent to activities that accept browsable links.
                    Intent intent = Intent.parseUri(request.getUrl().toString(), 0); //intent解析網址
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);

                    Activity activity = MarsMain.Instance().GetActivity();
                    activity.startActivity(intent);
                }
            }
            catch (Exception e) {
                // A parse failure or a missing target activity cancels the navigation instead of
                // crashing.
                return true;
            }
        }

        // A non-web link that was handed to an intent falls through to return true, so the WebView
        // never loads such schemes; web links get the default handling.
        if (request.getUrl().toString().startsWith("http://")
                || request.getUrl().toString().startsWith("https://")) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // This overload does its own routing only below API 21; on newer systems it goes straight
        // to the default handling.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            UjLog.LogWarn("Webview shouldOverrideUrlLoading");

            if(this.dispatchUrl("2", url) == true){
                return false;
            }

            try {
                if (!url.startsWith("http://")
                        && !url.startsWith("https://")) {
                    Intent intent = Intent.parseUri(url, 0); //intent解析網址

                    Activity activity = MarsMain.Instance().GetActivity();
                    activity.startActivity(intent);
                }
            }
            catch (Exception e) {
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted (WebView view, String URL, Bitmap convertedBitmap)
    {
        UjLog.LogInfo("Webview is onPageStarted for url:" + URL);
        super.onPageStarted(view, URL, convertedBitmap);
    }
}
