/*
 * WebView that reports scrolling to two optional listeners. Every scroll change goes to the scroll
 * listener. The bottom listener fires on each scroll change in which the content left below the
 * visible area is at most the threshold.
 */
package com.pribevan.mars.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class UJWebViewBase extends WebView {

    private OnScrollChangedListener scrollListener = null;
    private OnBottomListener bottomListener = null;
    /**
     * Distance in pixels from the content end that still counts as the bottom; 0 means the exact
     * end.
     */
    private int bottomThreshold = 0;

    public UJWebViewBase(Context context) {
        super(context);
    }

    public UJWebViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UJWebViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Passing null turns bottom detection off.
     */
    public void setOnBottomListener(OnBottomListener listener, int threshold) {
        bottomListener = listener;
        bottomThreshold = threshold;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(this, l, t, oldl, oldt);
        }

        if (bottomListener != null) {
            final int height = this.getHeight();
            final int scrollY = t;
            final int contentHeight = this.computeVerticalScrollRange();

            // Remaining content is the scroll range minus (scrollY + height). Example: range 3000,
            // height 1000 and scrollY 1950 leave 50, which fires with threshold 50 but not with
            // 40. It fires again on every scroll change within the threshold, not just once.
            if ((contentHeight - (scrollY + height)) <= this.bottomThreshold) {
                bottomListener.onBottom(this);
            }
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollListener = listener;
    }

    public interface OnScrollChangedListener {
        void onScrolled(WebView view, int l, int t, int oldl, int oldt);
    }

    public interface OnBottomListener {
        void onBottom(WebView view);
    }
}
