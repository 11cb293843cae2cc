/*
 * Handles each message it is given by calling closeAll on the owning view manager, and ignores the
 * message data.
 */
package com.pribevan.mars.view;

import com.pribevan.mars.core.view.MessageData;
import com.pribevan.mars.core.view.FrameManager;

class ManagerCallback implements FrameManager.MessageCallback {
    final MarsViewManager owner;
    ManagerCallback(MarsViewManager owner) {
        this.owner = owner;
    }

    @Override
    public void handle(MessageData mdt) {
        owner.closeAll();
    }
}
