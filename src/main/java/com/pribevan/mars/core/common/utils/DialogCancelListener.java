package com.pribevan.mars.core.common.utils;

import android.content.DialogInterface;

class DialogCancelListener implements android.content.DialogInterface.OnCancelListener
{
    final DialogRequest target;

 DialogCancelListener(DialogRequest from)
 {
  target = from;
 }
 public void onCancel(DialogInterface dialog)
 {
  // Back or outside-touch cancel resets the shared state the same way the cancel button does, then
  // reports OnCancel.
  target.state.text = "";
  target.state.pending = null;
  target.state.dialog = null;
  this.target.event.OnCancel();
 }
}
