/*
 * Reacts to a button of the Back confirmation dialog by closing the readme frame; the button type
 * is ignored, so every choice closes it.
 */
package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;

/**
 * Click listener of Back button dialog
 */
class CloseDialogListener implements UjMaterialAlertDialog.AlertDialogEvent {
    final BackKeyListener backKeyListener;

    CloseDialogListener(BackKeyListener listener) {
        backKeyListener = listener;
    }

    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType type) {
        backKeyListener.owner.closeFrame();
    }
}
