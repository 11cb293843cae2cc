/*
 * Runs the frame's show step when the dialog reports it is shown; attachFrame installs one for
 * each frame.
 */
package com.pribevan.mars.core.view;

import android.content.DialogInterface;

class ShowListener implements DialogInterface.OnShowListener
{
	final FrameManager manager;
	final FrameBase frame;

	ShowListener(FrameManager manager, FrameBase frame)
	{
		this.manager = manager;
		this.frame = frame;
	}

	@Override
	public void onShow(DialogInterface dialogInterface)
	{
		frame.show2();
	}
}
