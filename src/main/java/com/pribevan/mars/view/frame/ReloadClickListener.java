/*
 * Click listener that posts action 0 with no parameters through the view manager singleton; it
 * never reads its owning frame.
 */
package com.pribevan.mars.view.frame;

import android.view.View;

import com.pribevan.mars.view.MarsViewManager;

class ReloadClickListener implements View.OnClickListener {
    final CallbackWebFrame owner;
    ReloadClickListener(CallbackWebFrame owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View paramView) {
        MarsViewManager.getInstance().sendMessage(0, (String[]) null);
    }
}
