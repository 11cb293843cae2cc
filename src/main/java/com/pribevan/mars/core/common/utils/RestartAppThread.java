/*
 * Relaunches the app from a background thread: starts the package's launch intent with CLEAR_TOP
 * from the current activity, then kills its own process.
 */
package com.pribevan.mars.core.common.utils;

import android.content.Intent;
import android.os.Process;

class RestartAppThread extends Thread {
	final ActivityRestarter restarter;
	RestartAppThread(ActivityRestarter avRestarter){
		this.restarter = avRestarter;
	}
	public void run() {
		// getLaunchIntentForPackage returns null if the package has no launcher activity.
		Intent i = restarter.currentActivity.getBaseContext().getPackageManager().getLaunchIntentForPackage(restarter.currentActivity.getBaseContext().getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		restarter.currentActivity.startActivity(i);
		Process.killProcess(Process.myPid());
	}
}
