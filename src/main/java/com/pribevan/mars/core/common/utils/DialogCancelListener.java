/*
 * Runs when the dialog is cancelled without a button click; it resets the dialog fields and
 * reports OnCancel.
 */
package com.pribevan.mars.core.common.utils;

import android.content.DialogInterface;

class DialogCancelListener implements android.content.DialogInterface.OnCancelListener
{
    final ShowAlertDialogRunnable target;

 DialogCancelListener(ShowAlertDialogRunnable from)
 {
  target = from;
 }
 public void onCancel(DialogInterface dialog)
 {
  // The fields are cleared before the callback so the callback can reuse the dialog.
  target.dialog.message = "";
  target.dialog.event = null;
  target.dialog.type = null;
  this.target.event.OnCancel();
 }
}
