package com.pribevan.mars.view.frame.cast;

import android.view.KeyEvent;
import android.view.View;

import com.pribevan.mars.core.common.utils.UjLog;

/**
 * Logs every key event and moves focus to the root view when back is pressed.
 */
class KeyLogListener implements View.OnKeyListener {
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Logs every event, not only key-down, since this runs before the action check.
        UjLog.LogErr("Key down:" + keyCode);
        // Non-down events are consumed so only ACTION_DOWN reaches the back handling.
        if (event.getAction() != KeyEvent.ACTION_DOWN)
            return true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            v.getRootView().requestFocus();
        }
        // Returning false lets other handlers still see the key-down.
        return false;
    }
}
