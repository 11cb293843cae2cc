/*
 * Access-token tracker for RequestExtendedPermissionActivity that only logs each token change and
 * never reads either token. The activity starts it in initFacebookSdk and stops it in onDestroy.
 */
package com.pribevan.mars.facebook;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.pribevan.mars.core.common.utils.UjLog;

class ExtendedAccessTokenTracker extends AccessTokenTracker {
	
	final RequestExtendedPermissionActivity activity;

	ExtendedAccessTokenTracker(RequestExtendedPermissionActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
		UjLog.LogInfo("[FacebookLoginActivity] onCurrentAccessTokenChanged");
	}	
}
