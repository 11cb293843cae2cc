package com.pribevan.mars.core.view;

import android.view.View;

import com.pribevan.mars.view.MarsViewManager;

/**
 * Close button: sends message 0, which closes the SDK view.
 */
class ForwardClickListener implements View.OnClickListener {
	final FrameBase frame;
	ForwardClickListener(FrameBase frame)
	{
		this.frame = frame;
	}
	 @Override
     public void onClick(final View v) 
	 {
        MarsViewManager.getInstance().sendMessage(0, (String[])null);
     }
}
