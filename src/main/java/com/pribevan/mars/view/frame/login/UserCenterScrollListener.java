/*
 * Keeps the user center's down arrow in step with the list. After each scroll the arrow is shown
 * while the list can still move down and hidden otherwise.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class UserCenterScrollListener extends RecyclerView.OnScrollListener {
    final UserCenterView owner;

    UserCenterScrollListener(UserCenterView userCenter) {
        owner = userCenter;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // the down arrow stays visible while more items are below
        if (recyclerView.canScrollVertically(1)) {
            owner.arrowImage.setVisibility(View.VISIBLE);
        }
        else  {
            // INVISIBLE keeps the arrow's space in the layout, so nothing shifts when it hides.
            owner.arrowImage.setVisibility(View.INVISIBLE);
        }

    }
}
