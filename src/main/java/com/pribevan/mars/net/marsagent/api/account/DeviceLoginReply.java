/*
 * Handles the device login command (43). getResponse sends only the session, and onComplete calls
 * handleReply. handleReply copies the account ID, player ID, new-account flag and device ID from
 * the reply's keys "0" to "3" into LoginMgr, both as current values and as Sys copies. Status 56
 * goes to the reply-error handler and stops the update.
 */
package com.pribevan.mars.net.marsagent.api.account;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.net.marsagent.MarsAgentResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceLoginReply extends BatchReplyHandler {
	public DeviceLoginReply(int arraySize) {
		super(arraySize);

		this.requestCode = 43;
		// Fallback reply code: 43 + 2 = 45.
		this.fallbackReplyCode = this.requestCode + 2;
	}

	public void handleReply() {
		try {
			statusCode = this.lastReplyData.getString("status");
			// Only status 56 is handled as an error here; any other value, including other nonzero
			// ones, goes on to the field reads below.
			if( Integer.parseInt( statusCode ) == 56 ) {
				MarsAgentResponseHandler.handleReplyError( lastReplyData );
				return;		
			}
			LoginMgr.Instance().SetAccountID(this.lastReplyData.getString("0"));
			LoginMgr.Instance().SetPlayerID(this.lastReplyData.getString("1"));
			LoginMgr.Instance().SetIsNewAccount(this.lastReplyData.getString("2"));
			LoginMgr.Instance().SetDeviceID(this.lastReplyData.getString("3"));
			
			// The Sys copies reuse keys 0, 1 and 3; the new-account flag from key 2 gets no Sys
			// copy.
			LoginMgr.Instance().SetSysAccount(this.lastReplyData.getString("0"));
			LoginMgr.Instance().SetSysPlayerID(this.lastReplyData.getString("1"));
			LoginMgr.Instance().SetSysDeviceID(this.lastReplyData.getString("3"));
			
			UjLog.LogInfo("Reply_AccountID : " + LoginMgr.Instance().AccountID());
			UjLog.LogInfo("Reply_PlayerID : " + LoginMgr.Instance().PlayerID());
			UjLog.LogInfo("Reply_DeviceID : " + LoginMgr.Instance().DeviceID());
			UjLog.LogInfo("Reply_IsNewAccount : " + LoginMgr.Instance().IsNewAccount());
			
		} catch (JSONException e) {
			UjLog.LogErr( DeviceLoginReply.class.getSimpleName(), e );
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
		} catch (JSONException e) {
			UjLog.LogErr( DeviceLoginReply.class.getSimpleName(), e );
		}
		return getTransmitData(request);
		
	}
	
	String statusCode = null;
	
}
