/*
 * Forwards agree-button clicks to the readme frame with true, which saves times, logs in or moves
 * on to the privacy panel.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;

/**
 * View.OnClickListener implementation
 */
class OperatorAgreeClickListener implements View.OnClickListener {
    final ReadmeFrameView owner;

    OperatorAgreeClickListener(ReadmeFrameView frame) {
        owner = frame;
    }

    @Override
    public void onClick(View v) {
        owner.handleAgreeAction(true);
    }
}
