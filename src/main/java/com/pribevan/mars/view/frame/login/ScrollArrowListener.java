/*
 * Keeps LoginMainFrame's scroll arrows in step with the list. In landscape the left and right
 * arrows show when the list can scroll that way; in portrait the down arrow shows while more
 * content lies below.
 */
package com.pribevan.mars.view.frame.login;

import android.content.res.Configuration;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pribevan.mars.core.common.utils.UjTools;

/**
 * Updates the scroll arrows of {@link LoginMainFrame}.
 */
class ScrollArrowListener extends RecyclerView.OnScrollListener {

    final LoginMainFrame owner;
    ScrollArrowListener(LoginMainFrame owner){ this.owner = owner; };

    @Override
    public void onScrollStateChanged(RecyclerView rv, int state) {
        super.onScrollStateChanged(rv, state);
    }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        super.onScrolled(rv, dx, dy);

        // After a rotation the arrows for the new orientation were never looked up and are null,
        // so updates stop.
        if (owner.lastOrientation != UjTools.getOrientation())
            return;

        if (UjTools.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            owner.rightArrow.setVisibility(rv.canScrollHorizontally(1) ? View.VISIBLE : View.INVISIBLE);
            owner.leftArrow.setVisibility(rv.canScrollHorizontally(-1) ? View.VISIBLE : View.INVISIBLE);
        } else {
            owner.downArrow.setVisibility(rv.canScrollVertically(1) ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
