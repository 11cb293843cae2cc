/*
 * Swaps which wait dialog is visible, dismissing the showing one and showing the other; nothing
 * happens without an executor or when neither is showing.
 */
package com.pribevan.mars.core.common.utils;

class ToggleWaitDialogRunnable implements Runnable {
	final WaitProgressManager manager;
	ToggleWaitDialogRunnable(WaitProgressManager manager){
		this.manager = manager;
	}
	@Override
	public void run() {
		if(manager.executor == null){
			return;
		}
		if(manager.primaryDialog.isShowing()){
			manager.primaryDialog.dismiss();
			manager.secondaryDialog.show();
		}else if(manager.secondaryDialog.isShowing()){
			manager.secondaryDialog.dismiss();
			manager.primaryDialog.show();
		}
	}
}
