/*
 * Base class for frames that host a WebView. The constructor finds the "webview" view and
 * registers WebBackCallback as the static page-finished listener, so the most recently built
 * WebFrame receives the callbacks. It attaches WebBackKeyListener to both the root view and the
 * WebView, and WebViewLayoutListener to the root view. It also wires the root back button. On each
 * layout change, WebViewLayoutListener uses calculateScale to set the WebView's initial zoom.
 */
package com.pribevan.mars.view.frame.cast;

import android.view.View;
import android.webkit.WebView;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.view.FrameBase;
import com.pribevan.mars.view.frame.webviewclient.UrlLoadingWebViewClient;

public abstract class WebFrame extends FrameBase {
    /**
     * Static, so all WebFrame instances share it; WebViewLayoutListener reads it directly.
     */
    static WebView webView;

    // web view default size
    private int designWidth = 1600;
    private int designHeight = 900;
    /**
     * Set to true here, and again by CloseWebviewDialogListener when closing is confirmed.
     */
    public boolean initialized = false;

    private View.OnKeyListener keyListener = new WebBackKeyListener(this);
    private View.OnClickListener backClickListener = throttle(new WebBackClickListener(this));
    private View.OnLayoutChangeListener layoutListener = new WebViewLayoutListener(this);

    String layoutName;
    Object[] extraArgs;
    public WebFrame(String frameId, Object[] extraArgs){
        super(frameId);
        this.extraArgs = extraArgs;
        initialized = true;
        // The frame id is the layout's name.
        layoutName = frameId;
        // Can be null; the error is logged, construction goes on, and SetOnKeyListener then skips
        // the WebView.
        webView = (WebView) findView("webview");
        if(webView == null){
            UjLog.LogErr("!!!!! webView not found");
        }
        // A static slot, so each new WebFrame replaces the callback of the one before.
        UrlLoadingWebViewClient.pageFinishedListener = new WebBackCallback(this);
        SetOnKeyListener(keyListener);
        SetOnOrientationChangeListener(layoutListener);
        SetRootBtnBackOnClicklistener(backClickListener);
    }

    private void SetOnKeyListener(View.OnKeyListener listener) {
        if (listener!=null) {
            // Set listener for web view frame layout
            if (this.rootView!=null) {
                this.rootView.setOnKeyListener(listener);
            } else {
                UjLog.LogErr("Couldn't set key listener to a null webview");
            }
            // Set listener for web view
            if (this.webView!=null) {
                // The same listener is attached here so back still works while the WebView has
                // focus.
                this.webView.setOnKeyListener(listener);
            }
        }
    }

    private void SetOnOrientationChangeListener(View.OnLayoutChangeListener layoutChangeListener){
        if(layoutChangeListener!=null){
            rootView.addOnLayoutChangeListener(layoutChangeListener);
        }
    }

    @Override
    protected void onDispatchData(Object[] extraArgs) {
    }

    @Override
    protected void onShown() {}
    @Override
    protected void onHide() {}
    @Override
    public boolean canClose() {
        return false;
    }
    @Override
    protected void onRelease() {}

    protected String getLayoutName(){
        return layoutName;
    }

    protected WebView getWebView(){
        return webView;
    }

    int calculateScale(int viewWidth, int viewHeight) {
        // Takes the smaller side, so portrait and landscape produce the same scale.
        int appWidth = viewWidth > viewHeight ? viewHeight : viewWidth;

        float designRatio = (float) designWidth  / designHeight ; //   [1600 / 900]
        float dpiRatio    = (float) UjTools.GetEnvironmentDPI() / MarsDefine.DEFAULT_ENVIRONMENT_DPI;
        // Example: a 1080x1920 view at the default DPI gives viewRatio=1.2, designRatio≈1.7778 and
        // dpiRatio=1. That makes 100*1.2*1.7778 ≈ 213.33, minus a margin of 1.2*10=12, which is ≈
        // 201.33, truncated to 201.
        float viewRatio   = (float)      appWidth / designHeight;

        // Scale = ( min(viewWidth, viewHeight) / 900 ) * ( 1600 / 900 ) * ( DPI / default DPI ) * 100%, minus a small margin
        // make it fit the screen
        return (int) (100.0f * viewRatio * designRatio * dpiRatio - viewRatio * 10.0f);
    }
}
