package com.pribevan.mars.facebook;

import android.os.Handler;

import com.facebook.Profile;
import com.facebook.login.LoginResult;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.WaitProgressManager;
import com.pribevan.mars.platform.FacebookPlatform;

/**
 * Regularly checks whether the profile is available during the login.
 */
class ProfilePollRunnable implements Runnable {
	final LoginCallback owner;
	final LoginResult loginResult;
	final Handler handler;

	/**
	 * Stores the login callback, the login result and the handler used for polling.
	 */
	ProfilePollRunnable(LoginCallback owner, LoginResult loginResult, Handler handler) {
		this.owner = owner;
		this.loginResult = loginResult;
		this.handler = handler;
	}

	/**
	 * Once the profile is available, the loading animation is deactivated, the logged account data is
	 * transferred to the game and the login success message is sent. If no profile was received, the check
	 * is performed again after 100 ms.
	 */
	@Override
	public void run() {
		// Polls every 100 ms on the given handler until a profile appears, with no limit on the
		// number of attempts.
		Profile profile = Profile.getCurrentProfile();
		if (profile != null) {
			WaitProgressManager.Instance().Dismiss(0);
			// Message fields are comma-joined: token value, profile id, name, and a 960x960
			// picture URI. Missing fields become empty strings, and any comma inside a field
			// shifts the fields that follow.
			String msg = loginResult.getAccessToken().getToken() + ","
					+ (Profile.getCurrentProfile() != null ? Profile.getCurrentProfile().getId() : "") + ","
					+ (Profile.getCurrentProfile() != null ? Profile.getCurrentProfile().getName() : "") + ","
					+ (Profile.getCurrentProfile() != null ? Profile.getCurrentProfile().getProfilePictureUri(960, 960).toString() : "");
			LoginMgr.Instance().RequestDispatcherSns(FacebookLoginActivity.loginStatus, msg);	//Collecting OpenId & Nickname etc.

			// Status 1 is set before the success message is sent, so receivers already see the
			// login as finished.
			FacebookConfig.loginStatus = 1;
			MarsMain.Instance().SendMessage("4", FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONSUCCESS_MSG,
					new String[] { FacebookPlatform.LOGIN_API , loginResult.getAccessToken().getUserId()});
		} else {
			handler.postDelayed(this, 100L);
		}
	}
}
