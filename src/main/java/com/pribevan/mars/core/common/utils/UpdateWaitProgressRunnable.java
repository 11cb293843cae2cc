/*
 * Calls reset on the WaitProgressManager singleton, not on the manager passed to the constructor.
 */
package com.pribevan.mars.core.common.utils;

class UpdateWaitProgressRunnable implements Runnable {
	final WaitProgressManager manager;
	UpdateWaitProgressRunnable(WaitProgressManager manager){
		this.manager = manager;
	}

	@Override
	public void run() {
		WaitProgressManager.Instance().reset();
	}
}
