/*
 * Switches both wait dialogs to the plain wait view: progress layouts hidden, wait layouts visible
 * showing the manager's progressMessage.
 */
package com.pribevan.mars.core.common.utils;

import android.view.View;

class ShowWaitDialogRunnable implements Runnable {
	final WaitProgressManager manager;
	ShowWaitDialogRunnable(WaitProgressManager manager){
		this.manager = manager;
	}
	@Override
	public void run() {
		if(manager.primaryProgressLayout != null){
			manager.primaryProgressLayout.setVisibility(View.INVISIBLE);
		}
		if(manager.primaryWaitLayout != null){
			manager.primaryWaitLayout.setVisibility(View.VISIBLE);
		}
		if(manager.primaryWaitMessage != null) {
			manager.primaryWaitMessage.setText(manager.progressMessage);
		}
		if(manager.secondaryProgressLayout != null){
			manager.secondaryProgressLayout.setVisibility(View.INVISIBLE);
		}
		if(manager.secondaryWaitLayout != null){
			manager.secondaryWaitLayout.setVisibility(View.VISIBLE);
		}
		if(manager.secondaryWaitMessage != null) {
			manager.secondaryWaitMessage.setText(manager.progressMessage);
		}
		// Only the primary dialog is shown, and only when neither is showing, so an already
		// visible dialog just updates in place.
		if(!manager.primaryDialog.isShowing() && !manager.secondaryDialog.isShowing()){
			manager.primaryDialog.show();
		}
	}
}
