/*
 * Forwards decline clicks to the readme frame with false, which closes it and clears the shown
 * panel's stored update time.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;

/**
 * View.OnClickListener implementation
 */
class OperatorDeclineClickListener implements View.OnClickListener {
    final ReadmeFrameView owner;

    OperatorDeclineClickListener(ReadmeFrameView frame) {
        owner = frame;
    }

    @Override
    public void onClick(View v) {
        owner.handleAgreeAction(false);
    }
}
