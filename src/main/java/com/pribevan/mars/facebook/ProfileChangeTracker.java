/*
 * Profile tracker that holds a RequestExtendedPermissionActivity reference. On each change of the
 * current profile it writes one info log line and changes no state.
 */
package com.pribevan.mars.facebook;

import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.pribevan.mars.core.common.utils.UjLog;

class ProfileChangeTracker extends ProfileTracker {
	final RequestExtendedPermissionActivity activity;

	ProfileChangeTracker(RequestExtendedPermissionActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onCurrentProfileChanged(Profile oldProfile,
			Profile newProfile) {
		UjLog.LogInfo("[FacebookLoginActivity] onCurrentProfileChanged");
	}
}
