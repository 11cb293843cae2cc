/*
 * Asks the server to mail a verification code with action 1, sending the mail address and the SDK
 * language. The reply then updates MoJoyMailVerify's state. Status 0 stores the prefix and the
 * resend time, and status 4 stores the two lock flags. The expiry time and the result are set last
 * for every parsed status.
 */
package com.pribevan.mars.net.marsagent.cast.mailverify;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.mail.MoJoyMailVerify;

import org.json.JSONException;
import org.json.JSONObject;

public class MailVerifyCodeRequest extends BatchReplyHandler {

	public MailVerifyCodeRequest(int uid) {
		super(uid);

		requestCode = 0x00000081;
		fallbackReplyCode = 0x0000050b;
	}

	@Override
	public void onFailure(String reason) {

	}
	
	@Override
	public void onComplete() {
		try {
			int ret = Integer.parseInt(lastReplyData.getString("status"));
			// Defaults to 0, so any status other than 0 resets the stored expiry time to 0.
			int verifyCodeExpiryTime = 0;
			
			if(ret == 0) {
				// On success the prefix is stored both on the instance and in the static cache,
				// and the resend time is set.
				verifyCodeExpiryTime = Integer.parseInt(lastReplyData.getString("verifyCodeExpiryTime"));
				String verifyPrefix = lastReplyData.getString("prefix");
				MoJoyMailVerify.Instance().SetVerifyPrefix(verifyPrefix);
				MoJoyMailVerify.SetPrefixCache(verifyPrefix);
				MoJoyMailVerify.Instance().SetVerifyCodeResendTime();
			} else if(ret == 4) { // mail verify lock
				// Both lock values must be present as numeric strings. A missing one skips the
				// expiry update and the result below.
				int dailyLock = Integer.parseInt(lastReplyData.getString("dailyLock"));
				int accountVerifyLock = Integer.parseInt(lastReplyData.getString("lockForever"));
				MoJoyMailVerify.Instance().SetDailyLockStatus(dailyLock);
				MoJoyMailVerify.Instance().SetAccountVerifyLockStatus(accountVerifyLock);
			}
			// These setters run after the branch-specific state is stored, and the result is sent
			// last.
			MoJoyMailVerify.Instance().SetVerifyCodeExpiryTime(verifyCodeExpiryTime);
			MoJoyMailVerify.Instance().SendRequestVerifyCodeResult(ret);
		
		} catch (JSONException e) {
			UjLog.LogErr(MailVerifyCodeRequest.class.getSimpleName(), e);
		}
	}

	@Override
	public void onResponseError(String exception, int responseCode) {

	}

	@Override
	public String getResponse() {
		final String mailAccount = formatArgs[0];

		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("cmd", requestCode);
			jsonData.put("session", LoginMgr.Instance().GetLoginSession());
			jsonData.put("action", 1);
			jsonData.put("mail", mailAccount);
			jsonData.put("language_code", UjTools.GetSDKLanguage());
		} catch (JSONException e) {
			UjLog.LogErr(MailVerifyCodeRequest.class.getSimpleName(), e);
		}

		return getTransmitData(jsonData);
	}
}
