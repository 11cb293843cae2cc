/*
 * Switches both wait dialogs to the progress view with the manager's progressMessage. It also
 * blocks touches to the activity until a clear-flag runnable removes FLAG_NOT_TOUCHABLE.
 */
package com.pribevan.mars.core.common.utils;

import android.view.View;
import android.view.WindowManager;

import com.pribevan.mars.core.MarsMain;

class ShowWaitProgressRunnable implements Runnable {
	final WaitProgressManager manager;
	ShowWaitProgressRunnable(WaitProgressManager manager){
		this.manager = manager;
	}
	@Override
	public void run() {
		// The flag is set on the activity window, not on the dialog, so the dialog itself can
		// still be touched.
		MarsMain.Instance().GetActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

		if(manager.primaryMessage != null){
			manager.primaryMessage.setText(manager.progressMessage);
		}
		if(manager.primaryProgressLayout != null){
			// INVISIBLE keeps each layout's space, so switching between progress and wait views
			// does not reflow the dialog.
			manager.primaryProgressLayout.setVisibility(View.VISIBLE);
		}
		if(manager.primaryWaitLayout != null){
			manager.primaryWaitLayout.setVisibility(View.INVISIBLE);
		}
		if(manager.secondaryMessage != null){
			manager.secondaryMessage.setText(manager.progressMessage);
		}
		if(manager.secondaryProgressLayout != null){
			manager.secondaryProgressLayout.setVisibility(View.VISIBLE);
		}
		if(manager.secondaryWaitLayout != null){
			manager.secondaryWaitLayout.setVisibility(View.INVISIBLE);
		}
		if(!manager.primaryDialog.isShowing() && !manager.secondaryDialog.isShowing()){
			manager.primaryDialog.show();
		}
	}
}
