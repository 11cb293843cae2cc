/*
 * Access-token tracker for FacebookLoginActivity that only logs each token change. The activity
 * starts it in initFacebookSdk and stops it in onDestroy.
 */
package com.pribevan.mars.facebook;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.pribevan.mars.core.common.utils.UjLog;

class FacebookLoginTokenTracker extends AccessTokenTracker {
	
	final FacebookLoginActivity activity;
		
	FacebookLoginTokenTracker(FacebookLoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
		UjLog.LogInfo("[FacebookLoginActivity] onCurrentAccessTokenChanged");
	}
}
