/*
 * Answers any message, whatever its data, by calling refreshAll on the MarsViewManager it was
 * created with.
 */
package com.pribevan.mars.view;

import com.pribevan.mars.core.view.FrameManager;
import com.pribevan.mars.core.view.MessageData;

class ViewRefreshListener implements FrameManager.MessageCallback
{
	final MarsViewManager owner;
	ViewRefreshListener(MarsViewManager view)
	{
		owner = view;
	}
	@Override
	public void handle(MessageData data)
	{
		owner.refreshAll();
	}
}
