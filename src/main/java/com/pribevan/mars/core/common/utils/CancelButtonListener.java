/*
 * Handles a cancel-button click on the alert dialog that a ShowAlertDialogRunnable shows, and
 * forwards it to that runnable's event as OnCancel.
 */
package com.pribevan.mars.core.common.utils;

import android.content.DialogInterface;

class CancelButtonListener implements android.content.DialogInterface.OnClickListener
{
    final ShowAlertDialogRunnable target;
    
    CancelButtonListener(ShowAlertDialogRunnable todest)
    {
    	this.target = todest;
    }
    
    public void onClick(DialogInterface dialog, int which)
    {
    	// The dialog state is cleared before OnCancel, so a new dialog that the callback sets up
    	// is not wiped afterwards.
    	this.target.dialog.message = "";
    	this.target.dialog.event = null;
    	this.target.dialog.type = null;
    	this.target.event.OnCancel();
    }
}
