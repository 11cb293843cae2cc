package com.pribevan.mars.core.common.utils;

import android.content.DialogInterface;

class ConfirmClickListener implements android.content.DialogInterface.OnClickListener
{
    final DialogRequest target;

 ConfirmClickListener(DialogRequest from)
 {
  target = from;
 }
 public void onClick(DialogInterface dialog, int which)
 {
  // State is reset before OnConfirm runs, so the handler may queue another dialog without it being
  // wiped.
  target.state.text = "";
  target.state.pending = null;
  target.state.dialog = null;
  this.target.event.OnConfirm();
 }
}
