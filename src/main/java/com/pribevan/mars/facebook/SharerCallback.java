package com.pribevan.mars.facebook;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookAuthorizationException;
import com.facebook.share.Sharer;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.platform.FacebookPlatform;

/**
 * Forwards link-share results to the game as "4" messages tagged with SHARER_API.
 */
class SharerCallback implements FacebookCallback<Sharer.Result> {
	/**
	 * Save a reference to FacebookSharerActivity object to be able to use it in callback method.
	 */
	final FacebookSharerActivity activity;

	/**
	 * Receives the activity as parameter.
	 */
	SharerCallback(FacebookSharerActivity activity) {
		this.activity = activity;
	}

	/**
	 * When a Share is successfully executed, MarsMain sends the FACEBOOK_PLATFORM_CALLBACK_ONSUCCESS_MSG message
	 * with the result.
	 */
	@Override
	public void onSuccess(Sharer.Result result) {
		UjLog.LogInfo("Sharer onSuccess result: " + result.getPostId());

		// The first element of the array names the API; the second holds the result value.
		MarsMain.Instance().SendMessage("4", FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONSUCCESS_MSG,
				new String[] { FacebookPlatform.SHARER_API , result.getPostId()});
	}

	/**
	 * When a Share is canceled, MarsMain sends the FACEBOOK_PLATFORM_CALLBACK_ONCANCEL_MSG message.
	 */
	@Override
	public void onCancel() {
		UjLog.LogInfo("Sharer onCancel");

		// A cancel message carries only the API tag and no result value.
		MarsMain.Instance().SendMessage("4", FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONCANCEL_MSG,
				new String[] { FacebookPlatform.SHARER_API });
	}

	/**
	 * Logs the error message with UjLog and the error will be sent using MarsMain 
	 * with the FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG message.
	 */
	@Override
	public void onError(FacebookException error) {
		UjLog.LogErr(error.getMessage());

		MarsMain.Instance().SendMessage("4", FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG,
				new String[] { FacebookPlatform.SHARER_API, error.getMessage() });

		// 自動登出
		if (error instanceof FacebookAuthorizationException) {
			FacebookManager.getInstance().logOut();
		}
		
	}
}
