/*
 * Mirrors the input field's focus onto the digit boxes. Gaining focus sets focusEnabled and has
 * the frame redraw the boxes from the input; losing it clears the flag and the focus of every
 * active digit box.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.pribevan.mars.view.frame.viewcomponent.VerifyCodeTextView;

/**
 * View.OnFocusChangeListener implementation
 */
class VerifyCodeFocusListener implements View.OnFocusChangeListener {
    final VerifyCodeFrameView frame;

    VerifyCodeFocusListener(VerifyCodeFrameView frame) {
        this.frame = frame;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        frame.focusEnabled = hasFocus;
        if (hasFocus) {
            frame.updateCodeInTexts();
        } else {
            for (VerifyCodeTextView codeView : frame.activeCodeViews) {
                codeView.setFocus(false);
            }
        }
    }
}
