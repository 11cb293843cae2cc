/*
 * Handler for the OK button of a ShowAlertDialogRunnable dialog, which clears its message, event
 * and type and then calls the runnable's OnConfirm.
 */
package com.pribevan.mars.core.common.utils;

import android.content.DialogInterface;

class OkClickListener implements android.content.DialogInterface.OnClickListener
{
    final ShowAlertDialogRunnable target;
    
    OkClickListener(ShowAlertDialogRunnable todest)
    {
    	this.target = todest;
    }
    
    public void onClick(DialogInterface dialog, int which)
    {
    	// The dialog is reset first, so a follow-up dialog set up in OnConfirm survives.
    	this.target.dialog.message = "";
    	this.target.dialog.event = null;
    	this.target.dialog.type = null;
    	this.target.event.OnConfirm();
    }
}
