/*
 * Posted to the UI thread by launchLoginActivity, it opens FacebookLoginActivity. The permission
 * array goes in the "permission" extra and the platform code in the "platform" extra. The array is
 * passed as given, so a null array is stored as null.
 */
package com.pribevan.mars.facebook;

import android.content.Intent;
import android.os.Bundle;

import com.pribevan.mars.core.MarsMain;

class LoginLaunchRunnable implements Runnable {
	final FacebookManager manager;
	final String[] permissions;
	final int platform;

	LoginLaunchRunnable(FacebookManager manager, String[] permissions,
			int platform) {
		this.manager = manager;
		this.permissions = permissions;
		this.platform = platform;
	}

	@Override
	public void run() {
		Intent intent = new Intent(MarsMain.Instance().GetActivity(),
				FacebookLoginActivity.class);
		Bundle bundle = new Bundle();
		bundle.putStringArray("permission", permissions);
		bundle.putInt("platform", platform);
		intent.putExtras(bundle);
		MarsMain.Instance().GetActivity().startActivity(intent);
	}
}
