/*
 * Handles key presses on the readme frame. A Back key-down opens a confirmation dialog whose
 * button handler closes the frame through this listener's owner; other key-downs are left
 * unconsumed.
 */
package com.pribevan.mars.view.frame.login;

import android.view.KeyEvent;
import android.view.View;

import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;

/**
 * View.OnKeyListener implementation
 */
class BackKeyListener implements View.OnKeyListener {
    final ReadmeFrameView owner;

    BackKeyListener(ReadmeFrameView frame) {
        owner = frame;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = true;
        // Only key-down events act; key-up and any other action are reported as consumed.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The dialog listener reaches the frame through this object's owner field, so the
                // two must share the same frame.
                CloseDialogListener listener = new CloseDialogListener(this);
                String msgString = UjTools.GetStringResource("closeWebview");
                UjMaterialAlertDialog.getInstance().createDefaultDialog("", msgString, listener).show();
                result = true;
                break;
            default:
                // Returning false lets keys other than Back go on to the view's default handling.
                result = false;
                break;
        }
        return result;
    }
}
