package com.pribevan.mars.view;

import com.pribevan.mars.core.view.ViewFrame;
import com.pribevan.mars.core.view.ViewNotifier;

/**
 * Listener that ignores notifications, for cases where a listener is required but no reaction is
 * wanted.
 */
class NoOpViewListener implements ViewNotifier.Listener
{
	final FrameManager owner;
	NoOpViewListener(FrameManager view)
	{
		owner = view;
	}
	@Override
	public void onNotify(ViewFrame frame)
	{
		// do nothing
	}
}
