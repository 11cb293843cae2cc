/*
 * Handles a dialog button press by opening the frame whose id was given at construction, but only
 * for the positive button; any other button does nothing.
 */
package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.view.FrameBase;
import com.pribevan.mars.view.MarsViewManager;

class DialogButtonListener implements UjMaterialAlertDialog.AlertDialogEvent {
    final int buttonId;
    final FrameBase owner;

    DialogButtonListener(FrameBase owner, int buttonId) {
        this.owner = owner;
        this.buttonId = buttonId;
    }


    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType type) {
        if (type == UjMaterialAlertDialog.ButtonType.Positive) {
            MarsViewManager.getInstance().openFrame(this.buttonId);
        }
    }
}
