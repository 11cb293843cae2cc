/*
 * On each layout change of a WebFrame's root view, recomputes the zoom from the view's current
 * size and applies it to the shared WebView. This runs before the first-layout check, so the very
 * first layout gets a scale too. When the right and bottom edges swap, it dismisses wait progress
 * 0. It then re-shows the current frame if there is a previous frame and the current id is not 0.
 * With no previous frame it sends message 0 instead.
 */
package com.pribevan.mars.view.frame.cast;

import android.view.View;

import com.pribevan.mars.core.common.utils.WaitProgressManager;
import com.pribevan.mars.view.MarsViewManager;

class WebViewLayoutListener implements View.OnLayoutChangeListener{
    final WebFrame frame;
    WebViewLayoutListener(WebFrame frame){
        this.frame = frame;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Uses the view's real width and height rather than the edge values passed in.
        int scale = frame.calculateScale(v.getWidth(), v.getHeight());
        WebFrame.webView.setInitialScale(scale);

        // Old bounds that are all zero mean this is the first layout, so there is no orientation
        // to compare.
        if ( oldBottom == 0 &&
                oldLeft == 0 &&
                oldRight == 0 &&
                oldTop == 0)
            return;

        // swapped right/bottom edges are treated as an orientation change
        if ( bottom == oldRight &&
                right == oldBottom) {
            WaitProgressManager.Instance().Dismiss(0);

            if(MarsViewManager.getInstance().hasPrevious())
            {
                if(MarsViewManager.getInstance().getCurrentId() != 0)
                    MarsViewManager.getInstance().reshow(frame.extraArgs);
            }else{
                // With no previous frame it sends message 0, the same one the back key sends when
                // there is nowhere to go back to.
                MarsViewManager.getInstance().sendMessage(0, (String[]) null);
            }

        }
    }
}
