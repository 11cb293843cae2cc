/*
 * Sends a mail-binding request that carries a verify code, and passes the server's status to
 * MailVerify. getResponse builds the JSON body from formatArgs[0] and the login session.
 * onComplete reads the "status" string from lastReplyData, parses it as an int and hands it to
 * SendRequestBindResult. Failures and response errors do nothing.
 */
package com.pribevan.mars.net.marsagent.cast.mail;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.mail.MailVerify;

import org.json.JSONException;
import org.json.JSONObject;

public class MailBindRequest extends BatchReplyHandler {

	public MailBindRequest(int i) {
		super(i);
		
		// Request code 121 is also used by MailVerifyCodeRequest, and the "action" field in the
		// body is what tells the two apart.
		this.requestCode = 121;
		this.fallbackReplyCode = 1211;
	}

	@Override
	public void onComplete() {
		try {
			// getString throws JSONException when "status" is missing; that is logged and no
			// result is reported. A non-numeric status throws NumberFormatException, which this
			// handler does not catch.
			int status = Integer.parseInt(lastReplyData.getString("status"));
			MailVerify.Instance().SendRequestBindResult(status);
		}catch (JSONException e) {
			UjLog.LogErr(MailBindRequest.class.getSimpleName(), e);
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
		// formatArgs[0] must hold the code the user received.
		String verifyCode = formatArgs[0];
		JSONObject data = new JSONObject();
		try {
			data.put("cmd", requestCode);
			data.put("session", LoginMgr.Instance().GetLoginSession());
			// action 2: bind with the received verify code
			data.put("action", 2);
			data.put("verifyCode", verifyCode);
			
		} catch (JSONException e1) {
			UjLog.LogErr(MailBindRequest.class.getSimpleName(), e1);
		}
		// If a put failed, the partly filled object is still passed to getTransmitData.
		return getTransmitData(data);
	}
}
