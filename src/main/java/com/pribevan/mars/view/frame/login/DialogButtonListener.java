package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;

/**
 * On the positive button, opens the view whose id was given at construction.
 */
class DialogButtonListener implements UjMaterialAlertDialog.AlertDialogEvent {
    final int buttonId;
    final FrameHolder owner;

    DialogButtonListener(FrameHolder owner, int buttonId) {
        this.owner = owner;
        this.buttonId = buttonId;
    }


    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType type) {
        if (type == UjMaterialAlertDialog.ButtonType.Positive) {
            owner.frame.navigator.openView(this.buttonId);
        }
    }
}
