package com.pribevan.mars.facebook;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginResult;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.platform.FacebookPlatform;
import com.pribevan.mars.platform.MarsPlatform;

class RequestPermissionCallback implements FacebookCallback<LoginResult> {
	/**
	 * Save a reference to RequestExtendedPermissionActivity object to be able to use it in callback method.
	 */
	final RequestExtendedPermissionActivity activity;

	/**
	 * Receives the activity as parameter.
	 */
	RequestPermissionCallback(RequestExtendedPermissionActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Stores the access token and the profile data of the logged account and sends the
	 * FACEBOOK_PLATFORM_CALLBACK_ONSUCCESS_MSG message with the user id.
	 * If this request was called under the Login, the login success is also sent to the game.
	 */
	@Override
	public void onSuccess(LoginResult result) {
		UjLog.LogInfo("Facebook LoginResult: " + result.toString());
		UjLog.LogInfo("Facebook UserId: " + result.getAccessToken().getUserId());

		// The token is stored under "FB_Game_token" before the profile is read, so it is kept even
		// if the profile calls below fail.
		TokenStore.getInstance().save("FB_Game_token", AccessToken.getCurrentAccessToken());
		
		// The profile data is stored only when a current profile is already loaded; the later messages
		// are sent either way.
		Profile profile = Profile.getCurrentProfile();
		if (profile != null) {
			FacebookPlatform.SetFacebookDisplayName(profile.getName());
			FacebookPlatform.SetSysFacebookDisplayName(profile.getName());
			FacebookPlatform.SetFacebookUID(profile.getId());
			FacebookPlatform.SetSysFacebookUID(profile.getId());
			FacebookPlatform.SetFacebookPhotoUri(profile.getProfilePictureUri(960, 960).toString());
			FacebookPlatform.SetSysFacebookPhotoUri(profile.getProfilePictureUri(960, 960).toString());
		}

		UjLog.LogInfo("Used Facebook Permissions: " + result.getAccessToken().getPermissions());
		// Status values set in this class: 1 for success, 3 for cancel, 2 for error.
		FacebookConfig.loginStatus = 1;

		MarsMain.Instance().SendMessage("4", FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONSUCCESS_MSG,
				new String[] { FacebookPlatform.REQUEST_PERMISSION_API , result.getAccessToken().getUserId()});
		
		// Bind success is reported before the login success, and the pending bind is cleared with
		// -1.
		if (LoginMgr.Instance().GetBindMode() != -1) {
			MarsMain.Instance().SendMessage("1",
					MarsPlatform.MARS_PLATFORM_MSG_BIND_SUCCESS,
					new String[] {
							LoginMgr.Instance().GetPlayerID(),
							Integer.toString(16) });
			LoginMgr.Instance().SetBindMode(-1);
		}
		
		// Only a request started as part of login also sends the login success message, shows the
		// toast, and opens view 0.
		if (activity.isLogin) {
			String accessToken = LoginMgr.Instance().GetAccessToken();
			String loginSession = LoginMgr.Instance().GetLoginSession();
			String passkey = LoginMgr.Instance().GetPassKey();
			MarsMain.Instance().SendMessage("1",
					MarsPlatform.MARS_PLATFORM_MSG_SUCCESS,
					new String[] { accessToken, loginSession, passkey });
			UjTools.SafeToast(UjTools.GetStringResource("LoginSuccess"));
			com.pribevan.mars.view.MarsViewManager.getInstance()
					.sendMessage(0, (String[]) null);
		}
	}

	/**
	 * Sends the FACEBOOK_PLATFORM_CALLBACK_ONCANCEL_MSG message indicating that the user canceled the request.
	 * If this request was called under the Login, a login error is also sent.
	 */
	@Override
	public void onCancel() {
		UjLog.LogInfo("ExtendedPermission onCancel");
		// 『使用臉書登入』，認證被取消
		UjTools.SafeToast(UjTools.GetStringResource("AuthCanceled"));

		MarsMain.Instance().SendMessage("4", FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONCANCEL_MSG,
				new String[] { FacebookPlatform.REQUEST_PERMISSION_API });
		
		FacebookConfig.loginStatus = 3;

		// A cancel during login is also reported as login error "31".
		if (activity.isLogin) {
			MarsMain.Instance().SendMessage("1",
					MarsPlatform.MARS_PLATFORM_MSG_ERROR,
					new String[] { "31" });
		}
	}

	/**
	 * Logs the error message with UjLog and sends the FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG message
	 * indicating that the request failed.
	 */
	@Override
	public void onError(FacebookException error) {
		UjLog.LogErr(error.getMessage());
		MarsMain.Instance().SendMessage("4", FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG,
				new String[] { FacebookPlatform.REQUEST_PERMISSION_API, error.getMessage() });
		
		FacebookConfig.loginStatus = 2;

		
		// 發生錯誤，自動登出
		if (error instanceof com.facebook.FacebookAuthorizationException) {
			if (AccessToken.getCurrentAccessToken() != null) {
				UjLog.LogErr("自動登出");
				FacebookManager.getInstance().logOut();	
			}
		}
	}
}
