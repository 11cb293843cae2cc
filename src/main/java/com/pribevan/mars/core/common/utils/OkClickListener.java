package com.pribevan.mars.core.common.utils;

import android.content.DialogInterface;

class OkClickListener implements android.content.DialogInterface.OnClickListener
{
    final DialogRequest target;
    
    OkClickListener(DialogRequest todest)
    {
    	this.target = todest;
    }
    
    public void onClick(DialogInterface dialog, int which)
    {
    	// Resets the shared request state, then confirms.
    	this.target.state.text = "";
    	this.target.state.pending = null;
    	this.target.state.dialog = null;
    	this.target.event.OnConfirm();
    }
}
