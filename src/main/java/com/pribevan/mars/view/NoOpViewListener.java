/*
 * A message callback that ignores every message it receives; it stores the owner reference but
 * never reads it.
 */
package com.pribevan.mars.view;

import com.pribevan.mars.core.view.FrameManager;
import com.pribevan.mars.core.view.MessageData;

class NoOpViewListener implements FrameManager.MessageCallback
{
	final MarsViewManager owner;
	NoOpViewListener(MarsViewManager view)
	{
		owner = view;
	}
	@Override
	public void handle(MessageData data)
	{
		// do nothing
	}
}
