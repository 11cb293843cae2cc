/*
 * Confirm-click handler that clears the ShowAlertDialogRunnable's dialog state and then invokes
 * the runnable's OnConfirm.
 */
package com.pribevan.mars.core.common.utils;

import android.content.DialogInterface;

class ConfirmClickListener implements android.content.DialogInterface.OnClickListener
{
    final ShowAlertDialogRunnable target;

 ConfirmClickListener(ShowAlertDialogRunnable from)
 {
  target = from;
 }
 public void onClick(DialogInterface dialog, int which)
 {
  // The order matters: state set up by the callback would be erased if this ran after it.
  target.dialog.message = "";
  target.dialog.event = null;
  target.dialog.type = null;
  this.target.event.OnConfirm();
 }
}
