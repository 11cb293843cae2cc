/*
 * Receives the Facebook login outcome for FacebookLoginActivity and maps it onto
 * FacebookConfig.loginStatus and messages to the game. On success, it logs the user and the
 * granted permissions and hands off to ProfilePollRunnable after 100 ms. Cancel sets the status to
 * 3 and error sets it to 2; both dismiss the progress view and send a message naming LOGIN_API.
 */
package com.pribevan.mars.facebook;

import android.os.Handler;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgressManager;
import com.pribevan.mars.platform.FacebookPlatform;

class LoginCallback implements FacebookCallback<LoginResult> {

	@Override
	public void onSuccess(LoginResult loginResult) {

		UjLog.LogInfo("Facebook UserId: " + loginResult.getAccessToken().getUserId());
		UjLog.LogInfo("Used Facebook Permissions: " + loginResult.getAccessToken().getPermissions());

		// The no-argument Handler is bound to the calling thread's Looper, and the same handler is
		// passed to the runnable.
		@SuppressWarnings("deprecation")
		Handler worker = new Handler();
		worker.postDelayed(new ProfilePollRunnable(this, loginResult, worker), 100L);

	}

                /**
                * 當用戶去按Facebook登入按鈕後，取消綁定時觸發。
                **/
	@Override
	public void onCancel() {
		UjLog.LogInfo("FacebookLoginActivity onCancel");
		WaitProgressManager.Instance().Dismiss(0);
		FacebookConfig.loginStatus = 3;

		UjTools.SafeToast(UjTools.GetStringResource("AuthCanceled"));
		MarsMain.Instance().SendMessage("4",
				FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONCANCEL_MSG,
				new String[] { FacebookPlatform.LOGIN_API });
	}

	@Override
	public void onError(FacebookException error) {
		UjLog.LogErr(error.getMessage());
		FacebookConfig.loginStatus = 2;
		
		// The error message is sent to the game before the progress view is dismissed.
		MarsMain.Instance().SendMessage("4",
				FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG,
				new String[] { FacebookPlatform.LOGIN_API, error.getMessage() });
		WaitProgressManager.Instance().Dismiss(0);
		
		// Only authorization failures also end the current session, while other errors leave it in
		// place.
		if (error instanceof com.facebook.FacebookAuthorizationException) {
			FacebookManager.getInstance().logOut();
		}
	}	
	
	LoginCallback(FacebookLoginActivity activity) {
		this.activity = activity;
	}	
		
	final FacebookLoginActivity activity;
}
