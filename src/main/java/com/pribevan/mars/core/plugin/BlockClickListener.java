/*
 * Click listener bound to a plugin whose click handler is empty, so a view given it does nothing
 * when clicked.
 */
package com.pribevan.mars.core.plugin;

import android.view.View;

class BlockClickListener implements View.OnClickListener
{
	final PluginBase plugin;
	BlockClickListener(PluginBase p)
	{
		this.plugin = p;
	}
	@Override
	public void onClick(final View v) {}
}
