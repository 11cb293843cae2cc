package com.pribevan.mars.core.common.utils;

import android.content.DialogInterface;

class ConfirmButtonListener implements android.content.DialogInterface.OnClickListener
{
    final DialogRequest target;

 ConfirmButtonListener(DialogRequest from)
 {
  target = from;
 }
 public void onClick(DialogInterface dialog, int which)
 {
  // State is cleared before OnConfirm, as in the other dialog listeners.
  target.state.text = "";
  target.state.pending = null;
  target.state.dialog = null;
  this.target.event.OnConfirm();
 }
}
