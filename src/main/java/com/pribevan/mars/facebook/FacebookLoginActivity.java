/*
 * Runs a Facebook read-permission login in its own activity and closes once the SDK returns a
 * result. onCreate reads the permission array and a platform code from the intent, then starts
 * profile and token trackers. It then starts the login and registers LoginCallback on a fresh
 * CallbackManager. onActivityResult forwards the result to that manager and marks it received. If
 * the activity is destroyed without a result, onDestroy feeds a cancelled result to the manager
 * and logs out.
 */
package com.pribevan.mars.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.ProfileTracker;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgressManager;

import java.util.Arrays;

public class FacebookLoginActivity extends Activity {
	CallbackManager callbackManager;
	AccessTokenTracker accessTokenTracker;
	ProfileTracker profileTracker;
	private static FacebookLoginActivity instance;
	/**
	 * Set from the "platform" extra in onCreate. It is separate from FacebookConfig.loginStatus.
	 */
	static int loginStatus = 16;
	private Boolean resultReceived = false;

	/**
	 * Returns the last activity created. If none has been created, it builds a bare object outside
	 * the Android lifecycle.
	 */
	public static FacebookLoginActivity getInstance() {
		if (instance == null) {
			instance = new FacebookLoginActivity();
		}
		return instance;
	}

	public void initFacebookSdk() {
		try {
			profileTracker = new LoginProfileTracker(this);
			accessTokenTracker = new FacebookLoginTokenTracker(this);
			if (!profileTracker.isTracking()) {
				profileTracker.startTracking();
			}
			if (!accessTokenTracker.isTracking()) {
				accessTokenTracker.startTracking();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		UjLog.LogInfo("Inited_FacebookSDK");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		UjLog.LogInfo("FacebookLoginActivity onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		this.callbackManager.onActivityResult(requestCode, resultCode, data);
		// onDestroy relies on this flag to tell a real SDK result from closing the activity early.
		this.resultReceived = Boolean.valueOf(true);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		UjLog.LogInfo("Facebook activity onCreate");

		// instance was just set to this activity, so hook is this activity itself.
		FacebookLoginActivity hook = getInstance();
		hook.initFacebookSdk();
		// getExtras() is null when the intent has no extras, and the next line would then throw.
		Bundle bundle = getIntent().getExtras();
		String[] permissions = bundle.getStringArray("permission");
		loginStatus = bundle.getInt("platform");
		this.callbackManager = CallbackManager.Factory.create();
		if (permissions == null) {
			UjLog.LogErr("Facebook Login Need Permissions");
		} else {
			UjLog.LogInfo("permissions : " + Arrays.toString(permissions));
			WaitProgressManager.Instance()
					.ShowProgressWithMessage(UjTools.GetStringResource("Authing"));
			// The callback is registered after the login starts. This still works because the
			// result only comes back later through onActivityResult.
			LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(permissions));
			LoginManager.getInstance().registerCallback(this.callbackManager, new LoginCallback(this));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.profileTracker.isTracking()) {
			this.profileTracker.stopTracking();
		}
		if (this.accessTokenTracker.isTracking()) {
			this.accessTokenTracker.stopTracking();
		}
		if (!this.resultReceived.booleanValue()) {
			// Result code 0 is Activity.RESULT_CANCELED, and the data is null, so the manager is
			// told the login ended without a result before the session is closed.
			this.callbackManager.onActivityResult(64206, 0, null);
			FacebookManager.getInstance().logOut();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
