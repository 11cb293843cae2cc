package com.pribevan.mars.facebook;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookAuthorizationException;
import com.facebook.share.Sharer;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.platform.FacebookPlatform;

/**
 * Forwards share-photo results to the game as "4" messages tagged with SHAREPHOTO_API.
 */
class SharePhotoCallback implements FacebookCallback<Sharer.Result> {
	/**
	 * Save a reference to FacebookSharePhotoActivity object to be able to use it in callback method.
	 */
	final FacebookSharePhotoActivity activity;

	/**
	 * Receives the activity as parameter.
	 */
	SharePhotoCallback(FacebookSharePhotoActivity activity) {
		this.activity = activity;
	}

	/**
	 * When a SharePhoto is successfully executed, MarsMain sends the FACEBOOK_PLATFORM_CALLBACK_ONSUCCESS_MSG message
	 * with the result.
	 */
	@Override
	public void onSuccess(Sharer.Result result) {
		UjLog.LogInfo("[SharePhoto onSuccess] result: " + result.getPostId());

		// The result value from getPostId() is sent as the second element of the message array.
		MarsMain.Instance().SendMessage("4", FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONSUCCESS_MSG,
				new String[] { FacebookPlatform.SHAREPHOTO_API , result.getPostId()});		
	}

	/**
	 * When a SharePhoto is canceled, MarsMain sends the FACEBOOK_PLATFORM_CALLBACK_ONCANCEL_MSG message.
	 */
	@Override
	public void onCancel() {
		UjLog.LogInfo("[SharePhoto onCancel]");

		// A cancel message carries only the API tag and no result value.
		MarsMain.Instance().SendMessage("4", FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONCANCEL_MSG,
				new String[] { FacebookPlatform.SHAREPHOTO_API });
	}

	/**
	 * Logs the error message with UjLog and the error will be sent using MarsMain 
	 * with the FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG message.
	 */
	@Override
	public void onError(FacebookException error) {
		UjLog.LogErr("[SharePhoto onError] " + error.getMessage());

		MarsMain.Instance().SendMessage("4", FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG,
				new String[] { FacebookPlatform.SHAREPHOTO_API, error.getMessage() });
		
		// 自動登出
		if (error instanceof FacebookAuthorizationException) {
			FacebookManager.getInstance().logOut();
		}
	}
}
