/*
 * Removes FLAG_NOT_TOUCHABLE from the main activity's window, the same flag
 * ShowWaitProgressRunnable sets, so the activity accepts touches again.
 */
package com.pribevan.mars.core.common.utils;

import android.view.WindowManager;

import com.pribevan.mars.core.MarsMain;

class ClearWaitProgressFlagRunnable implements Runnable {
	final WaitProgress progress;
	ClearWaitProgressFlagRunnable(WaitProgress progress){
		this.progress = progress;
	}
	@Override
	public void run() {
		MarsMain.Instance().GetActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}
}
