/*
 * Profile tracker for FacebookLoginActivity that only logs each profile change. The activity
 * starts it in initFacebookSdk and stops it in onDestroy.
 */
package com.pribevan.mars.facebook;

import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.pribevan.mars.core.common.utils.UjLog;

class LoginProfileTracker extends ProfileTracker {
	
	final FacebookLoginActivity activity;

	LoginProfileTracker(FacebookLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
		UjLog.LogInfo("[FacebookLoginActivity] onCurrentProfileChanged");
	}

}
