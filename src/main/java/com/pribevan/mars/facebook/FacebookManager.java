/*
 * Central entry point for the Facebook integration, created lazily as a single shared instance.
 * Login, permission requests and permission refreshes run an ActionCallback through
 * PermissionTask, while link, photo and login screens are opened by runnables posted to the main
 * activity's UI thread. Permission checks read the SDK's current access token, and
 * FacebookConfig.loginStatus is the shared status that these paths write. Event logging works only
 * after initAppEventLogger has created the logger. sharePhoto passes its image through the static
 * pendingImage field.
 */
package com.pribevan.mars.facebook;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.ExecutorAsyncTask;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.net.NetworkAgentManager;
import com.pribevan.mars.platform.MarsPlatform;

import java.util.Arrays;

public class FacebookManager {
	/**
	 * Callbacks for PermissionTask: onStarted runs before the background work, doBackgroundAction
	 * runs off the UI thread, and onFinished runs after it.
	 */
	interface ActionCallback {
		void doBackgroundAction();

		void onFinished();

		void onStarted();
	}

	/**
	 * Runs one ActionCallback as an executor-backed async task: onStarted before the work,
	 * doBackgroundAction off the UI thread, then onFinished. loginStatus is set to 0 before
	 * onStarted and again after onFinished, so the task always ends with it at 0.
	 */
	private static class PermissionTask extends ExecutorAsyncTask<Void, Void, Integer> {
		ActionCallback step;

		PermissionTask(ActionCallback step) {
			this.step = step;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			step.doBackgroundAction();
			return 1;
		}

		@Override
		protected void onPreExecute() {
			FacebookConfig.loginStatus = 0;
			step.onStarted();
		}

		@Override
		protected void onPostExecute(Integer result) {
			step.onFinished();
			FacebookConfig.loginStatus = 0;
		}
	}

	private static FacebookManager instance = null;
	private AppEventsLogger eventLogger = null;

	/**
	 * Created on the first call and returned unchanged on later calls.
	 */
	public static FacebookManager getInstance() {
		if (instance == null) {
			instance = new FacebookManager();
		}
		return instance;
	}

	/**
	 * Every entry must be granted in a current, unexpired token, and the loop stops at the first
	 * one that is missing. An empty array skips the loop and takes the success branch. If a bind
	 * mode other than -1 is pending, a bind-success message with the player ID and 16 is sent, and
	 * the mode is reset to -1 so the message goes out only once.
	 */
	public void checkPermissions(int platform, String[] perms) {
		boolean permissionCheck = true;
		for (String perm : perms) {
			if (!hasPermission(perm)) {
				permissionCheck = false;
				break;
			}
		}
		if (!permissionCheck) {
			FacebookConfig.loginStatus = 0;

			UjLog.LogInfo("[RequestExtendedPermission permissionCheck = false , ForceLogOut]");
			// LoginManager.logOut clears the current token, so the request posted next starts
			// without the token that lacked the permissions.
			logOut();

			try {
				MarsMain.Instance().GetActivity().runOnUiThread(new PermissionRequestRunnable(this, platform, perms));
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			FacebookConfig.loginStatus = 1;

			if (LoginMgr.Instance().GetBindMode() != -1) {
				MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_BIND_SUCCESS,
						new String[] { LoginMgr.Instance().GetPlayerID(), Integer.toString(16) });
				LoginMgr.Instance().SetBindMode(-1);
			}
		}

	}

	public void shareLink(String appLinkUrl) {
		MarsMain.Instance().GetActivity().runOnUiThread(new SharerLaunchRunnable(this, appLinkUrl));
	}

	/**
	 * Until initAppEventLogger has created eventLogger, this overload and the other logging
	 * overloads drop events without any message.
	 */
	public void logEvent(String eventName, double valueToSum, Bundle parameters) {
		if (eventLogger != null)
			eventLogger.logEvent(eventName, valueToSum, parameters);
	}

	public void logEvent(String eventName, Bundle parameters) {
		if (eventLogger != null)
			eventLogger.logEvent(eventName, parameters);
	}

	/**
	 * Holds the bytes between sharePhoto and the UI-thread launcher, and each call overwrites
	 * them.
	 */
	public static byte[] pendingImage;

	public void sharePhoto(byte[] data) {
		if (data == null) {
			UjLog.LogErr("DoSharePhotoWithAPI Image byte is null");
		} else {
			pendingImage = data;
			MarsMain.Instance().GetActivity().runOnUiThread(new SharePhotoLauncher(this));
		}
	}

	public void requestPermissions(String[] permissions, int platform) {
		new PermissionTask(new PermissionRequestAction(this, platform, permissions)).execute();
	}

	public void login(String[] permissions, int platform) {
		new PermissionTask(new ForceLoginCallback(this, platform, permissions)).execute();
	}

	boolean isTokenValid() {
		// Valid means a current token exists and has not expired.
		return (AccessToken.getCurrentAccessToken() != null) && (!AccessToken.getCurrentAccessToken().isExpired());
	}

	/**
	 * Returns early when the manifest meta-data lacks the Facebook application id. It initializes
	 * the SDK only if that has not happened yet, activates the app on every call and creates the
	 * logger only once. Any exception, including the one raised when the application has no
	 * meta-data bundle, is logged by message only.
	 */
	public void initAppEventLogger() {
		try {
			ApplicationInfo app = (MarsMain.Instance().GetActivity().getPackageManager()).getApplicationInfo(
					MarsMain.Instance().GetActivity().getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = app.metaData;
			if (!bundle.containsKey("com.facebook.sdk.ApplicationId")) {
				UjLog.LogErr("missing meta-data : " + "com.facebook.sdk.ApplicationId");
				return;
			}

			if (!FacebookSdk.isInitialized()) {
				UjLog.LogWarn(
						"Facebook SDK not auto initialized before calling InitAppEventLogger, use deprecated initialize api");
				FacebookSdk.sdkInitialize(MarsMain.Instance().GetActivity());
			}

			AppEventsLogger.activateApp(MarsMain.Instance().GetActivity().getApplication());
			if (eventLogger == null) {
				eventLogger = AppEventsLogger.newLogger(MarsMain.Instance().GetContext());
			}
		} catch (Exception e) {
			UjLog.LogErr(e.getMessage());
		}
	}

	public void refreshPermissions() {
		// Without a network nothing runs, and no callback or message follows.
		if (!NetworkAgentManager.getInstance().isNetworkAvailable())
			return;

		new PermissionTask(new FriendListAction(this)).execute();
	}

	public void logEventName(String eventName) {
		if (eventLogger != null)
			eventLogger.logEvent(eventName);
	}

	public void logOut() {
		LoginManager.getInstance().logOut();
	}

	public void launchLoginActivity(String[] permissions, int platform) {
		try {
			MarsMain.Instance().GetActivity()
					.runOnUiThread(new LoginLaunchRunnable(this, permissions, platform));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A token that exists but lacks the permission is logged together with its full permission
	 * list. An expired token that holds the permission returns false without logging.
	 */
	public boolean hasPermission(String permission) {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();

		if (accessToken != null) {
			if (!accessToken.getPermissions().contains(permission)) {
				UjLog.LogErr(
						"[HasContainPermission Error] Permission:[" + permission + "] not found in :"
								+ Arrays.toString(accessToken.getPermissions().toArray()));
			}
		}

		return accessToken != null && accessToken.getPermissions().contains(permission) && !accessToken.isExpired();
	}
}
