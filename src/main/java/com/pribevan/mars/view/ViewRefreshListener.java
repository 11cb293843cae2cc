package com.pribevan.mars.view;

import com.pribevan.mars.core.view.ViewFrame;
import com.pribevan.mars.core.view.ViewNotifier;

/**
 * Refreshes every frame of the owning FrameManager on any notification, whatever frame is passed
 * in.
 */
class ViewRefreshListener implements ViewNotifier.Listener
{
	final FrameManager owner;
	ViewRefreshListener(FrameManager view)
	{
		owner = view;
	}
	@Override
	public void onNotify(ViewFrame frame)
	{
		owner.refreshAll();
	}
}
