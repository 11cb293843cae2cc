/*
 * Requests the mail verification status with only "cmd" and "session" in the payload. The whole
 * reply is handed to MoJoyMailVerify.UpdateStatusData. Failures and response errors do nothing.
 */
package com.pribevan.mars.net.marsagent.cast.mailverify;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.mail.MoJoyMailVerify;

import org.json.JSONException;
import org.json.JSONObject;

public class MailVerifyStatusRequest extends BatchReplyHandler {

	public MailVerifyStatusRequest(int uid) {
		super(uid);

		requestCode = 0x00000082;
		fallbackReplyCode = 0x00000515;
	}

	@Override
	public void onFailure(String reason) {

	}
	
	@Override
	public void onComplete() {
		// No status is checked and no JSON is parsed here, so lastReplyData is passed on exactly
		// as received.
		MoJoyMailVerify.Instance().UpdateStatusData(lastReplyData);
	}

	@Override
	public void onResponseError(String exception, int responseCode) {

	}

	@Override
	public String getResponse() {

		JSONObject jsonData = new JSONObject();
		try {
			// Unlike the other requests, this payload has no "action" field and reads no format
			// arguments.
			jsonData.put("cmd", requestCode);
			jsonData.put("session", LoginMgr.Instance().GetLoginSession());
		} catch (JSONException e) {
			UjLog.LogErr(MailVerifyStatusRequest.class.getSimpleName(), e);
		}

		return getTransmitData(jsonData);
	}
}
