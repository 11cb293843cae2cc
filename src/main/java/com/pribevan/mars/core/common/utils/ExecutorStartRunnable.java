/*
 * Marks the task RUNNING before calling onPreExecute, so the hook already sees that status.
 */
package com.pribevan.mars.core.common.utils;

class ExecutorStartRunnable implements Runnable {
	final ExecutorAsyncTask task;
	ExecutorStartRunnable(ExecutorAsyncTask task){
		this.task = task;
	}

	@Override
	public void run() {
		task.status = ExecutorAsyncTask.Status.RUNNING;
		task.onPreExecute();
	}
}
