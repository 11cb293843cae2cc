/*
 * Wraps an item click listener so that clicks inside the frame's throttle window are dropped. The
 * window and last-click time belong to the frame and are shared with ThrottledClickListener.
 */
package com.pribevan.mars.core.view;

import android.view.View;

import com.pribevan.mars.view.rview.base.UJRViewAdapterBase;
import com.pribevan.mars.view.rview.base.UJRViewHolder;

class ItemClickListener implements UJRViewAdapterBase.OnItemClickListener {
	final FrameBase frame;
	final UJRViewAdapterBase.OnItemClickListener listener;
	
	ItemClickListener(FrameBase frame, UJRViewAdapterBase.OnItemClickListener listener)
	{
		this.frame = frame;
		this.listener = listener;
	}
	
	@Override
	public void onItemClick(View view, UJRViewHolder vh, int position) {
		// Holding the frame lock makes the check and update one step, so two quick clicks cannot
		// both pass. The wrapped call also runs under this lock.
		synchronized(frame.lock)
        {
        if (System.currentTimeMillis()
        	<= frame.lastClickTime
        		+ frame.throttleMillis)
                        return;
                frame.lastClickTime = System.currentTimeMillis();
                listener.onItemClick(view, vh, position);
        }
	}
}
