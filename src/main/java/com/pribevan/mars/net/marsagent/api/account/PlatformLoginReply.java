/*
 * Logs in with a platform token (command 41) and then chains the hashed-account login. getResponse
 * folds the session, platform type, a fixed "1", "NOREGID" and the token into one comma-joined
 * session string. onComplete calls handleReply and goes on only if that set replyHandled. Unlike
 * the one-click handlers, platformId is stored but not checked.
 */
package com.pribevan.mars.net.marsagent.api.account;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.marsagent.MarsAgentResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformLoginReply extends BatchReplyHandler {
	public PlatformLoginReply(int arraySize) {
		super(arraySize);
		
		requestCode = 41;
		// Fallback reply code: 41 + 1 = 42, the same value the one-click handlers end up with.
		fallbackReplyCode = requestCode + 1;
	}
	
	public void handleReply() {
		// The flag is cleared before parsing, so an error status or a JSONException leaves the
		// login unchained, even after an earlier success.
		replyHandled = false;
		try {
			status = Integer.parseInt( this.lastReplyData.getString("status") );
			// A nonzero status is reported and the field reads are skipped.
			if(status != 0) {
				MarsAgentResponseHandler.handleStatusError(lastReplyData);
				return;
			}
			
			LoginMgr.Instance().SetAccountID(this.lastReplyData.getString("0"));
			LoginMgr.Instance().SetPlayerID(this.lastReplyData.getString("1"));
			LoginMgr.Instance().SetIsNewAccount(this.lastReplyData.getString("2"));
		
			LoginMgr.Instance().SetLoginedMarsUrl(NetworkDefine.URL_MARS_SERVICE);
			
			platformId = this.lastReplyData.getString("platformId");
			
			LoginMgr.Instance().SetSysAccount(this.lastReplyData.getString("0"));
			LoginMgr.Instance().SetSysPlayerID(this.lastReplyData.getString("1"));
			
			UjLog.LogInfo("Reply_AccountID : " + LoginMgr.Instance().AccountID());
			UjLog.LogInfo("Reply_PlayerID : " + LoginMgr.Instance().PlayerID());
			UjLog.LogInfo("isNewAccount : " + LoginMgr.Instance().IsNewAccount());
			// The flag is set last, only after every getString above has succeeded.
			replyHandled = true;
			
		} catch (JSONException e) {
			UjLog.LogErr( PlatformLoginReply.class.getSimpleName(), e );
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
		// Runs only when handleReply stored the account fields without an exception or error status.
		if (replyHandled) {
			LoginMgr.Instance().LoginByHashAccountId(LoginMgr.Instance().IsNewAccount());
		}
	}

	@Override
	public String getResponse() {
		String  session = formatArgs[0],
				platformType = formatArgs[1],
				token = formatArgs[2];

		
		
		JSONObject request = new JSONObject();
		try {
			request.put("cmd", requestCode);
			// Example: session "s", type "2" and token "t" give "s,2,1,NOREGID,t".
			request.put("session", session + "," + platformType + "," + "1" + "," + "NOREGID" + "," + token);
		} catch (JSONException e) {
			UjLog.LogErr( PlatformLoginReply.class.getSimpleName(), e );
		}
		return getTransmitData(request);	
	}
	
	int status;
	String platformId = null;
	String loginInfo = null;
	private boolean replyHandled = false;
}
