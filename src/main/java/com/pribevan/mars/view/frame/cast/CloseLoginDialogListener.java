/*
 * Handles the answer to the close-login dialog that BackKeyListener shows. Only the positive
 * button sends message 0, the same message the back key sends when it closes without asking. Any
 * other button leaves everything as it was.
 */
package com.pribevan.mars.view.frame.cast;

import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.view.MarsViewManager;

class CloseLoginDialogListener implements UjMaterialAlertDialog.AlertDialogEvent{
    final BackKeyListener backKeyListener;
    CloseLoginDialogListener(BackKeyListener backKeyListener){
        this.backKeyListener = backKeyListener;
    }

    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType type) {
        if(type == UjMaterialAlertDialog.ButtonType.Positive){
            MarsViewManager.getInstance().sendMessage(0, (String[]) null);
        }
    }
}
