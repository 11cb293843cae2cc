package com.pribevan.mars.core.common.utils;

import android.content.DialogInterface;

class CancelButtonListener implements android.content.DialogInterface.OnClickListener
{
    final DialogRequest target;
    
    CancelButtonListener(DialogRequest todest)
    {
    	this.target = todest;
    }
    
    public void onClick(DialogInterface dialog, int which)
    {
    	// Same reset as the other listeners; the fields must be cleared before the event so
    	// re-entrant requests are not lost.
    	this.target.state.text = "";
    	this.target.state.pending = null;
    	this.target.state.dialog = null;
    	this.target.event.OnCancel();
    }
}
