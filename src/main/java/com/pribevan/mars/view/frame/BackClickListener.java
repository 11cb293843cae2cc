/*
 * Click listener that posts action 0 with no parameters through the view manager singleton; it
 * stores its owning frame but never reads it.
 */
package com.pribevan.mars.view.frame;

import android.view.View;

import com.pribevan.mars.view.MarsViewManager;

class BackClickListener implements View.OnClickListener {
    final BasicWebFrame owner;
    BackClickListener(BasicWebFrame owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        MarsViewManager.getInstance().sendMessage(0, (String[]) null);
    }
}
