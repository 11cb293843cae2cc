/*
 * Shows a short toast with the stored message. On API level 25 only, it goes through ToastHelper,
 * whose handler wrapper catches exceptions raised while the toast's messages are dispatched.
 */
package com.pribevan.mars.core.common.utils;

import android.os.Build;
import android.widget.Toast;

import com.pribevan.mars.core.MarsMain;

class ShowToastRunnable implements Runnable {

	final String message;

	ShowToastRunnable(String avMessage){
		this.message = avMessage;
	}

	@Override
	public void run() {
		if (Build.VERSION.SDK_INT == 25) {
			ToastHelper.show(MarsMain.Instance().GetContext(), message, Toast.LENGTH_SHORT);
		} else {
			Toast.makeText(MarsMain.Instance().GetContext(), message, Toast.LENGTH_SHORT).show();
		}
	}
}
