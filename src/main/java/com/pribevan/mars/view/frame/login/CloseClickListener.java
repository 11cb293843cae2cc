package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.pribevan.mars.view.MarsViewManager;

/**
 * View.OnClickListener implementation
 */
class CloseClickListener implements View.OnClickListener {
    final ReadmeFrameView owner;
    CloseClickListener(ReadmeFrameView frame)
    {
            owner = frame;
    }
    @Override
    public void onClick(View v)
    {
            // Closing always sends message 0 with no arguments; the owner is kept but never read.
            MarsViewManager.getInstance().sendMessage(0, (String[]) null);
    }
}
