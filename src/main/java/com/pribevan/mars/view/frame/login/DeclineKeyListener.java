/*
 * Treats a Back key-down on the readme web view as declining the shown panel. Non-down events are
 * consumed and other keys are passed on.
 */
package com.pribevan.mars.view.frame.login;

import android.view.KeyEvent;
import android.view.View;

/**
 * View.OnKeyListener implementation
 */
class DeclineKeyListener implements View.OnKeyListener {
    final ReadmeFrameView owner;

    DeclineKeyListener(ReadmeFrameView frame) {
        owner = frame;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = true;

        if (event.getAction() != KeyEvent.ACTION_DOWN)
            return true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // False takes the decline path: the frame closes and the shown panel's stored update
            // time is cleared.
            owner.handleAgreeAction(false);
            result = true;
        }
        else
            result = false;

        return result;
    }
}
