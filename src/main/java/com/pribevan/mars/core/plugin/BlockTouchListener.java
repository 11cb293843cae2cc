/*
 * Touch listener bound to a plugin that returns true for every touch event, reporting each one as
 * handled.
 */
package com.pribevan.mars.core.plugin;

import android.view.MotionEvent;
import android.view.View;

class BlockTouchListener implements View.OnTouchListener
{
	final PluginBase plugin;
	BlockTouchListener(PluginBase p)
	{
		this.plugin = p;
	}
	
	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		// Returning true consumes the event, so the view's own onTouchEvent, and with it click
		// detection, does not run.
		return true;
	}
}
