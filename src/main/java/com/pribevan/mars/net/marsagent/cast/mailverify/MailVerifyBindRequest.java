/*
 * Sends the user's mail verification code with action 2 and passes the parsed numeric status to
 * MoJoyMailVerify.SendRequestBindResult. Failures and response errors have empty handlers.
 */
package com.pribevan.mars.net.marsagent.cast.mailverify;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.mail.MoJoyMailVerify;

import org.json.JSONException;
import org.json.JSONObject;

public class MailVerifyBindRequest extends BatchReplyHandler {

	public MailVerifyBindRequest(int uid) {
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
			// Every parsed status is forwarded, 0 or not. A missing status is logged, and no
			// result is sent.
			int ret = Integer.parseInt(lastReplyData.getString("status"));
			MoJoyMailVerify.Instance().SendRequestBindResult(ret);

		} catch (JSONException e) {
			UjLog.LogErr(MailVerifyBindRequest.class.getSimpleName(), e);
		}
	}

	@Override
	public void onResponseError(String exception, int responseCode) {

	}

	@Override
	public String getResponse() {
		// One argument is required. It is read outside the try, so an empty array throws before
		// the payload exists.
		final String verifyCode = formatArgs[0];

		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("cmd", requestCode);
			jsonData.put("session", LoginMgr.Instance().GetLoginSession());
			jsonData.put("action", 2);
			jsonData.put("verifyCode", verifyCode);
		} catch (JSONException e) {
			UjLog.LogErr(MailVerifyBindRequest.class.getSimpleName(), e);
		}

		return getTransmitData(jsonData);
	}
}
