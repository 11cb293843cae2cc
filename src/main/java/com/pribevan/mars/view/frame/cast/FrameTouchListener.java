/*
 * Hides the soft keyboard on every touch of a CommonFrame's root view. It returns false so the
 * touch is not consumed and normal handling carries on.
 */
package com.pribevan.mars.view.frame.cast;

import android.view.MotionEvent;
import android.view.View;

class FrameTouchListener implements View.OnTouchListener {
    final CommonFrame frame;

    FrameTouchListener(CommonFrame frame) {
        this.frame = frame;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        frame.hideKeyboard(v);
        return false;
    }
}
