/*
 * Forwards a dialog button press to the AlertDialogEvent with the ButtonType fixed at
 * construction, after clearing the UjMaterialAlertDialog's dialog, builder and callback fields.
 */
package com.pribevan.mars.core.common.utils;

import android.content.DialogInterface;

class AlertMaterialClickListener implements DialogInterface.OnClickListener {
    final UjMaterialAlertDialog.AlertDialogEvent event;
    final UjMaterialAlertDialog.ButtonType buttonType;
    final UjMaterialAlertDialog dialog;
     AlertMaterialClickListener(UjMaterialAlertDialog dialog,UjMaterialAlertDialog.AlertDialogEvent event, UjMaterialAlertDialog.ButtonType type)
    {
        this.dialog = dialog;
        this.event = event;
        buttonType = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dialog = null;
        this.dialog.builder = null;
        this.dialog.callback = null;
        // The event is held by this listener, so clearing the dialog's fields first does not lose
        // it; which is ignored.
        event.onClickEvent(buttonType);
    }
}
