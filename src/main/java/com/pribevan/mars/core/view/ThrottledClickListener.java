/*
 * View-click counterpart of ItemClickListener. It forwards a click only when more than
 * throttleMillis have passed since the frame's last accepted click, and it updates that time under
 * the frame lock.
 */
package com.pribevan.mars.core.view;

import android.view.View;

class ThrottledClickListener implements View.OnClickListener 
{
	final FrameBase frame;
	final View.OnClickListener listener;

	ThrottledClickListener(FrameBase frame, View.OnClickListener listener)
	{
		this.frame = frame;
		this.listener = listener;
	}
	
	@Override
	public void onClick(final View v) {
		synchronized (frame.lock) {
			if (System.currentTimeMillis() <= frame.lastClickTime + frame.throttleMillis)
				return;
			// The time is read again here rather than reused from the check.
			frame.lastClickTime = System.currentTimeMillis();
			listener.onClick(v);
		}
	}
}
