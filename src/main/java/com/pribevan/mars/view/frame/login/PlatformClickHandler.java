package com.pribevan.mars.view.frame.login;

import android.os.Handler;
import android.os.Message;

/**
 * Log in button message handler; logs in with the sign in button's platform.
 */
class PlatformClickHandler implements Handler.Callback {

    final LoginMainFrame owner;

    PlatformClickHandler(LoginMainFrame owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any message triggers login with the main button's platform; returning true marks the
        // message as handled.
        owner.onPlatformClicked(owner.signInPlatformId);
        return true;
    }
}
