/*
 * Handles the answer to the close-webview dialog that WebBackKeyListener shows. On the positive
 * button it marks the owning WebFrame as initialized and then sends message 0, the same message
 * WebBackKeyListener sends when it closes without asking. Any other button changes nothing.
 */
package com.pribevan.mars.view.frame.cast;

import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.view.MarsViewManager;

class CloseWebviewDialogListener implements UjMaterialAlertDialog.AlertDialogEvent {
    final WebBackKeyListener backKeyListener;
    CloseWebviewDialogListener(WebBackKeyListener backKeyListener){
        this.backKeyListener = backKeyListener;
    }

    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType type) {
        if(type == UjMaterialAlertDialog.ButtonType.Positive){
            // Sets the frame's initialized flag back to true before closing the view.
            backKeyListener.frame.initialized = true;
            MarsViewManager.getInstance().sendMessage(0, (String[]) null);
        }
    }
}
