/*
 * Asks the server for the mail verification status with request code 122 and hands the reply
 * object to MailVerify. getResponse sends only the command and the login session. onComplete
 * passes lastReplyData unchanged to UpdateStatusData.
 */
package com.pribevan.mars.net.marsagent.cast.mail;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.mail.MailVerify;

import org.json.JSONException;
import org.json.JSONObject;

public class MailStatusRequest extends BatchReplyHandler {

	public MailStatusRequest(int i) {
		super(i);
		
		this.requestCode = 122;
		this.fallbackReplyCode = 1221;
	}

	@Override
	public void onComplete() {
		
		// No key is read here, so a missing field can only surface inside UpdateStatusData.
		MailVerify.Instance().UpdateStatusData(lastReplyData);
		
	}

	@Override
	public void onFailure(String method) {
		
	}

	@Override
	public void onResponseError(String url, int errorCode) {
		
	}

	@Override
	public String getResponse() {
		JSONObject data = new JSONObject();
		try {
			data.put("cmd", requestCode);
			data.put("session", LoginMgr.Instance().GetLoginSession());
		} catch (JSONException e1) {
			UjLog.LogErr(MailStatusRequest.class.getSimpleName(), e1);
		}
		return getTransmitData(data);
	}
}
