package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.pribevan.mars.view.ViewManager;

/**
 * View.OnClickListener implementation
 */
class VerifyCodeSubmitClickListener implements View.OnClickListener {
    final VerifyCodeFrameView frame;

    VerifyCodeSubmitClickListener(VerifyCodeFrameView frame) {
        this.frame = frame;
    }

    @Override
    public void onClick(View v) {
        // Go back if frame 127 is already open, otherwise replace the current frame with it
        if (ViewManager.Instance().hasFrame(127)) {
            ViewManager.Instance().popFrame();
        } else {
            // Frame 127 already on the stack means the user came from it, so popping returns there
            // instead of stacking a second copy.
            ViewManager.Instance().popAndReplace(127);
        }
    }
}
