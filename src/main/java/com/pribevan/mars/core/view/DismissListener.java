/*
 * Destroys the one frame it was built for when the dialog is dismissed; attachFrame installs a new
 * one for each frame it attaches.
 */
package com.pribevan.mars.core.view;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener
{

	final FrameManager manager;
	final FrameBase frame;

	DismissListener(FrameManager manager, FrameBase frame)
	{
		this.manager = manager;
		this.frame = frame;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface)
	{
		frame.destroy();
	}
}
