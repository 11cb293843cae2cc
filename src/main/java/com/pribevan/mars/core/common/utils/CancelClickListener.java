package com.pribevan.mars.core.common.utils;

import android.content.DialogInterface;

class CancelClickListener implements android.content.DialogInterface.OnClickListener
{
    final DialogRequest target;

 CancelClickListener(DialogRequest from)
 {
  target = from;
 }
 public void onClick(DialogInterface dialog, int which)
 {
  // Clears the pending request state before notifying, so a callback that opens a new dialog
  // starts from empty state.
  target.state.text = "";
  target.state.pending = null;
  target.state.dialog = null;
  this.target.event.OnCancel();
 }
}
