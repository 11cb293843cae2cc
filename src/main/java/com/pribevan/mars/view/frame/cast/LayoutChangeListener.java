/*
 * Re-shows the current view when a CommonFrame's root view changes orientation.
 */
package com.pribevan.mars.view.frame.cast;

import android.view.View;

import com.pribevan.mars.view.MarsViewManager;

class LayoutChangeListener implements View.OnLayoutChangeListener{
    final CommonFrame frame;
    LayoutChangeListener(CommonFrame frame){
        this.frame = frame;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // All-zero old bounds mean this is the first layout, so there is nothing to compare.
        if ( oldBottom == 0 &&
                oldLeft == 0 &&
                oldRight == 0 &&
                oldTop == 0)
            return;

        // swapped right/bottom edges are treated as an orientation change
        if ( bottom == oldRight &&
                right == oldBottom &&
                MarsViewManager.getInstance().getCurrentId() != 0 ) {
            // Example with the view at 0,0: before, right=1920 and bottom=1080; after, right=1080
            // and bottom=1920. The edges match, and the view is re-shown with this frame's
            // extraArgs. Nothing happens when getCurrentId() returns 0.
            MarsViewManager.getInstance().reshow(frame.extraArgs);
        }
    }
}
