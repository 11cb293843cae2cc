/*
 * Shows fanPageView's arrow image while the list can still scroll further down and hides it at the
 * bottom, checking again after every scroll.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class MenuScrollListener extends RecyclerView.OnScrollListener
{
    final FanPageView fanPageView;

    MenuScrollListener(FanPageView fanPageView) { this.fanPageView = fanPageView; }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
    {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        super.onScrolled(recyclerView, dx, dy);
        if(recyclerView.canScrollVertically(1)) // 1 for down
        {
            fanPageView.arrowImage.setVisibility(View.VISIBLE);
        }else
        {
            // INVISIBLE keeps the arrow's layout space, so nearby views do not shift when it
            // hides.
            fanPageView.arrowImage.setVisibility(View.INVISIBLE);
        }
    }
}
