/*
 * Posted to the UI thread by shareLink, it opens FacebookSharerActivity with the link in the
 * "appLinkUrl" extra. A null link is stored in the bundle as it is.
 */
package com.pribevan.mars.facebook;

import android.content.Intent;
import android.os.Bundle;

import com.pribevan.mars.core.MarsMain;

class SharerLaunchRunnable implements Runnable {
	final FacebookManager manager;
	final String appLinkUrl;

	SharerLaunchRunnable(FacebookManager manager, String appLinkUrl) {
		this.manager = manager;
		this.appLinkUrl = appLinkUrl;
	}

	@Override
	public void run() {
		Intent intent = new Intent(MarsMain.Instance().GetActivity(),
				FacebookSharerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("appLinkUrl", appLinkUrl);
		intent.putExtras(bundle);
		MarsMain.Instance().GetActivity().startActivity(intent);
	}
}
