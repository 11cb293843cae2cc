/*
 * Clears FLAG_NOT_TOUCHABLE on the main activity's window, undoing the flag
 * ShowWaitProgressRunnable sets so the activity receives touches again.
 */
package com.pribevan.mars.core.common.utils;

import android.view.WindowManager;

import com.pribevan.mars.core.MarsMain;

class ClearManagerFlagRunnable implements Runnable {
	final WaitProgressManager manager;
	ClearManagerFlagRunnable(WaitProgressManager manager){
		this.manager = manager;
	}
	@Override
	public void run() {
		MarsMain.Instance().GetActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}
}
