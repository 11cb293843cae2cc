/*
 * Sends a robot check (command 109, action 1) with the session. On a zero status it stores the
 * returned verifyCode in TelephoneLoginPlatform and sends the check-is-robot message with the
 * argument "1". onComplete simply runs handleReply.
 */
package com.pribevan.mars.net.marsagent.api.account;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.platform.TelephoneLoginPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class RobotCheckReply extends BatchReplyHandler {
	public RobotCheckReply(int arraySize) {
		super(arraySize);
		
		requestCode = 109;
		// Fallback reply code: 109 + 1 = 110.
		fallbackReplyCode = requestCode + 1;
	}
	
	public void handleReply() {
		try {
			int statusCode = Integer.parseInt(this.lastReplyData.getString("status"));

			// A nonzero status returns without any handling: no message is sent, and the stored
			// verify code stays as it was.
			if( statusCode != 0 ) {
				return;
			}
			
			String verifyCode = this.lastReplyData.getString("verifyCode");
			TelephoneLoginPlatform.Instance().SetIAmNotARobot( verifyCode );
			
			// SetIAmNotARobot has already stored the code by the time this message is sent.
			MarsMain.Instance().SendMessage( "11", TelephoneLoginPlatform.TELEPHONE_LOGIN_PLATFORM_CHECK_IS_ROBOT, new String[]{ "1" } );
		} catch (JSONException e) {
			UjLog.LogErr( RobotCheckReply.class.getSimpleName(), e );
		}
	}
	
	@Override	
	public void onResponseError(String s, int i) {

	}

	@Override
	public void onFailure(String cmd) {
	}

	@Override
	public void onComplete() {
		handleReply();
	}

	@Override
	public String getResponse() {
		String session = formatArgs[0];
		
		JSONObject request = new JSONObject();
		try {
			request.put("cmd", requestCode);
			request.put("session", session);
			request.put("action", 1);
		} catch (JSONException e) {
			UjLog.LogErr( RobotCheckReply.class.getSimpleName(), e );
		}
		return getTransmitData(request);
	}
	
}
