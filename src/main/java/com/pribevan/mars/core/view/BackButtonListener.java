/*
 * Back-button click handler: it pops the current frame from MarsViewManager only when a previous
 * frame exists, and otherwise does nothing.
 */
package com.pribevan.mars.core.view;

import android.view.View;

import com.pribevan.mars.view.MarsViewManager;

class BackButtonListener implements View.OnClickListener {
	final FrameBase frame;
	BackButtonListener(FrameBase frame)
	{
		this.frame = frame;
	}
	 @Override
     public void onClick(final View v) {
     if(MarsViewManager.getInstance().hasPrevious()){
         MarsViewManager.getInstance().popFrame();
         }
     }
}
