/*
 * Asks the server to send a verify code to a mail address and records the outcome in MailVerify.
 * getResponse sends action 1 with the address and the SDK language. onComplete branches on the
 * returned status: 0 stores the expiry, the prefix and the resend time, and 4 stores the daily and
 * permanent lock flags. After any status that parses, it sets the expiry and reports the status.
 */
package com.pribevan.mars.net.marsagent.cast.mail;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.mail.MailVerify;

import org.json.JSONException;
import org.json.JSONObject;

public class MailVerifyCodeRequest extends BatchReplyHandler {

	public MailVerifyCodeRequest(int i) {
		super(i);
		
		this.requestCode = 121;
		this.fallbackReplyCode = 1211;
	}

	@Override
	public void onComplete() {
		try {
			int status = Integer.parseInt(lastReplyData.getString("status"));

			// This stays 0 unless the status is 0, so every other status sets the expiry to 0.
			int verifyCodeExpiryTime = 0;
			// Only status 0 reads verifyCodeExpiryTime and prefix. For example, status "0" with
			// expiry "300" stores an expiry of 300.
			if(status == 0){
				verifyCodeExpiryTime = Integer.parseInt(lastReplyData.getString("verifyCodeExpiryTime"));
				String prefix = lastReplyData.getString("prefix");
				// The prefix is stored on the instance and also in the static cache.
				MailVerify.Instance().SetVerifyPrefix(prefix);
				MailVerify.SetPrefixCache(prefix);
				MailVerify.Instance().SetVerifyCodeResendTime();
			} else if(status == 4) {
				// Status 4 carries dailyLock and lockForever, and each is parsed from a string to
				// an int.
				int dailyLock = Integer.parseInt(lastReplyData.getString("dailyLock"));
				int lockForever = Integer.parseInt(lastReplyData.getString("lockForever"));
				MailVerify.Instance().SetDailyLockStatus(dailyLock);
				MailVerify.Instance().SetAccountVerifyLockStatus(lockForever);
			}

			// This runs only if every field the branch needs was parsed. A JSONException skips
			// both calls, so no result is reported.
			MailVerify.Instance().SetVerifyCodeExpiryTime(verifyCodeExpiryTime);
			MailVerify.Instance().SendRequestVerifyCodeResult(status);
		}catch (JSONException e) {
			UjLog.LogErr(MailVerifyCodeRequest.class.getSimpleName(), e);
		}
	}

	@Override
	public void onFailure(String method) {
		
	}

	@Override
	public void onResponseError(String url, int errorCode) {
		
	}

	@Override
	public String getResponse() {
		String mail = formatArgs[0];
		JSONObject data = new JSONObject();
		try {
			data.put("cmd", requestCode);
			data.put("session", LoginMgr.Instance().GetLoginSession());
			// action 1: request a verify code for the mail address
			data.put("action", 1);
			data.put("mail", mail);
			data.put("language_code", UjTools.GetSDKLanguage());
			
		} catch (JSONException e1) {
			UjLog.LogErr(MailVerifyCodeRequest.class.getSimpleName(), e1);
		}
		return getTransmitData(data);
	}
}
