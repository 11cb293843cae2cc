/*
 * Shows AccountBindingFrame's down arrow only while its list can still scroll down, checked after
 * every scroll.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows the down arrow while the list can scroll further.
 */
class ScrollVisibilityListener extends RecyclerView.OnScrollListener {

    final AccountBindingFrame owner;
    ScrollVisibilityListener(AccountBindingFrame owner){ this.owner = owner; };

    @Override
    public void onScrollStateChanged(RecyclerView rv, int state) {
        super.onScrollStateChanged(rv, state);
    }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        super.onScrolled(rv, dx, dy);
        // Direction 1 means downward; at the bottom the arrow turns INVISIBLE and keeps its space.
        owner.imageDown.setVisibility(rv.canScrollVertically(1) ? View.VISIBLE : View.INVISIBLE);
    }
}
