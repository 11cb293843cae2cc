package com.pribevan.mars.view;

import com.pribevan.mars.core.view.MessageData;
import com.pribevan.mars.core.view.ViewManager;

/**
 * Handles action 0 by closing the current view, whatever the message carries.
 */
class ManagerCallback implements ViewManager.ViewCallback {
    final MarsViewManager owner;
    ManagerCallback(MarsViewManager owner) {
        this.owner = owner;
    }

    @Override
    public void onMessage(MessageData mdt) {
        owner.closeView();
    }
}
