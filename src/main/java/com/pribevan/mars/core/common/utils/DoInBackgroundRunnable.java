/*
 * Runs a task's doInBackground with the stored parameters on the calling thread, then hands the
 * result to FinishTaskRunnable on the activity's UI thread.
 */
package com.pribevan.mars.core.common.utils;

import com.pribevan.mars.core.MarsMain;

class DoInBackgroundRunnable implements Runnable {
	final Object[] params;
	final ExecutorAsyncTask task;
	DoInBackgroundRunnable(ExecutorAsyncTask task, Object[] object){
		this.task = task;
		this.params = object;
	}

	@Override
	public void run() {
		Object result = task.doInBackground(params);
		// 將結果送回主執行緒處理。
		MarsMain.Instance().GetActivity().runOnUiThread(new FinishTaskRunnable(this, result));
	}
}
