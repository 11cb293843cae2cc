/*
 * Shows the owner's arrow image while the list can still scroll down and hides it once the bottom
 * is reached, checking after each scroll. Scroll-state changes are only passed on to the base
 * class.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

    class ScrollListener extends RecyclerView.OnScrollListener
    {
    
        final AccountManagementFrame owner;
    
        ScrollListener(AccountManagementFrame owner)
        {
            this.owner = owner;
        }
    
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
        {
            super.onScrollStateChanged(recyclerView, newState);
        }
    
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
        {
            super.onScrolled(recyclerView, dx, dy);
    
            // Direction 1 means downward; at the bottom of the list the call returns false and the
            // arrow is hidden.
            if (recyclerView.canScrollVertically(1))
                owner.arrowImage.setVisibility(View.VISIBLE);
            else
                owner.arrowImage.setVisibility(View.INVISIBLE);
        }
    }
