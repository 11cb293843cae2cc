/*
 * Click listener for a web page's close control: it posts action 0 when there is no earlier frame,
 * and otherwise pops the current frame.
 */
package com.pribevan.mars.view.frame;

import android.view.View;

import com.pribevan.mars.view.MarsViewManager;

class ToggleClickListener implements View.OnClickListener {
    final WebPageFrame owner;
    ToggleClickListener(WebPageFrame owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // close when there is nothing to go back to
        if (!MarsViewManager.getInstance().hasPrevious()) {
            MarsViewManager.getInstance().sendMessage(0, (String[]) null);
        }
        else {
            MarsViewManager.getInstance().popFrame();
        }
        // Runs on both paths, so WebPageFrame.onRelease afterwards skips its agent command for
        // this frame.
        owner.initialized = false;
    }
}
