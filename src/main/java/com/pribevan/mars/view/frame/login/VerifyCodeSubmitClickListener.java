package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.pribevan.mars.view.MarsViewManager;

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
        if (MarsViewManager.getInstance().containsFrame(127)) {
            MarsViewManager.getInstance().popFrame();
        } else {
            // Frame 127 already on the stack means the user came from it, so popping returns there
            // instead of stacking a second copy.
            MarsViewManager.getInstance().popAndReplace(127);
        }
    }
}
