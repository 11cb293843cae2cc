package com.pribevan.mars.core.view;

import android.view.View;

import com.pribevan.mars.view.ViewManager;

/**
 * Despite its name, this listener replaces the current frame with frame 0 and passes null args.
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
        ViewManager.getInstance().replaceFrameWith(0, (String[])null);
     }
}
