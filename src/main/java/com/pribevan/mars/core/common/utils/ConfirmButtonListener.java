/*
 * Confirm-button handler for the dialog of a ShowAlertDialogRunnable, which resets the message,
 * event and type before calling OnConfirm.
 */
package com.pribevan.mars.core.common.utils;

import android.content.DialogInterface;

class ConfirmButtonListener implements android.content.DialogInterface.OnClickListener
{
    final ShowAlertDialogRunnable target;

 ConfirmButtonListener(ShowAlertDialogRunnable from)
 {
  target = from;
 }
 public void onClick(DialogInterface dialog, int which)
 {
  // The reset happens first, so any dialog opened inside OnConfirm keeps its own state.
  target.dialog.message = "";
  target.dialog.event = null;
  target.dialog.type = null;
  this.target.event.OnConfirm();
 }
}
