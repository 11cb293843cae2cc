/*
 * When run, posts a GcRunnable built around this object onto the activity's UI thread.
 */
package com.pribevan.mars.core.view;

import com.pribevan.mars.core.MarsMain;

class UiPostRunnable implements Runnable
{

	final BackgroundExecutor executor;

	UiPostRunnable(BackgroundExecutor executor)
	{
		this.executor = executor;
	}

	@Override
	public void run()
	{
		MarsMain.Instance().GetActivity().runOnUiThread(new GcRunnable(this));
	}
}
