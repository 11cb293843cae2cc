/*
 * OnCancelListener for a ShowAlertDialogRunnable's dialog, which empties the message, nulls the
 * event and type, and then reports OnCancel.
 */
package com.pribevan.mars.core.common.utils;

import android.content.DialogInterface;

class ResetCancelListener implements android.content.DialogInterface.OnCancelListener
{
    final ShowAlertDialogRunnable target;
    
    ResetCancelListener(ShowAlertDialogRunnable todest)
    {
    	this.target = todest;
    }
    
    public void onCancel(DialogInterface dialog)
    {
    	// The reset happens before the callback, so a new dialog begun there is kept.
    	this.target.dialog.message = "";
    	this.target.dialog.event = null;
    	this.target.dialog.type = null;
    	this.target.event.OnCancel();
    }
}
