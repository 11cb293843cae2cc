package com.pribevan.mars.core.common.utils;

import android.content.DialogInterface;

class ResetCancelListener implements android.content.DialogInterface.OnCancelListener
{
    final DialogRequest target;
    
    ResetCancelListener(DialogRequest todest)
    {
    	this.target = todest;
    }
    
    public void onCancel(DialogInterface dialog)
    {
    	// A dialog dismissed by cancel still clears the pending request before OnCancel fires.
    	this.target.state.text = "";
    	this.target.state.pending = null;
    	this.target.state.dialog = null;
    	this.target.event.OnCancel();
    }
}
