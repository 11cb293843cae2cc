/*
 * Cancel-click handler for a ShowAlertDialogRunnable's dialog, which resets the dialog fields and
 * then reports OnCancel.
 */
package com.pribevan.mars.core.common.utils;

import android.content.DialogInterface;

class CancelClickListener implements android.content.DialogInterface.OnClickListener
{
    final ShowAlertDialogRunnable target;

 CancelClickListener(ShowAlertDialogRunnable from)
 {
  target = from;
 }
 public void onClick(DialogInterface dialog, int which)
 {
  // Clearing dialog.event does not touch target.event, which is a separate field, so the callback
  // below still runs.
  target.dialog.message = "";
  target.dialog.event = null;
  target.dialog.type = null;
  this.target.event.OnCancel();
 }
}
