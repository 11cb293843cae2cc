/*
 * Performs one-click login (command 40). getResponse sends the session, the regid argument under
 * key "f" and a fixed "NOREGID". onComplete logs in by hashed account ID only when handleReply has
 * set replyAccepted. handleReply requires platform 9, stores the account, player and new-account
 * flag into LoginMgr with Sys copies, and accepts the reply only if the status was 0.
 */
package com.pribevan.mars.net.marsagent.api.account;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.marsagent.MarsAgentResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class OneClickLoginReply extends BatchReplyHandler {
	public OneClickLoginReply(int arraySize) {
		super(arraySize);
		
		requestCode = 40;
		// Fallback reply code: 40 + 2 = 42.
		fallbackReplyCode = requestCode + 2;
	}
	
	public void handleReply() {
		// The flag is reset first, so a true left over from an earlier reply cannot trigger the
		// login if this one throws or is rejected.
		replyAccepted = false;
		try {
			status = Integer.parseInt( this.lastReplyData.getString("status") );
			// A nonzero status is reported but does not return: the platform check and the
			// LoginMgr writes still run, and replyAccepted ends up false.
			if(status != 0) {
				MarsAgentResponseHandler.handleStatusError(lastReplyData);
			}
			
			
			platformId = this.lastReplyData.getString("platformId");
			// Any platformId other than 9 returns before LoginMgr is touched, leaving
			// replyAccepted false.
			if(Integer.parseInt(platformId) != 9) {
				UjLog.LogErr("NG... platform is not onclick (platformID = " + platformId + ")");
				return;
			}
			
			LoginMgr.Instance().SetAccountID(this.lastReplyData.getString("0"));
			LoginMgr.Instance().SetPlayerID(this.lastReplyData.getString("1"));
			LoginMgr.Instance().SetIsNewAccount(this.lastReplyData.getString("2"));
			
			LoginMgr.Instance().SetLoginedMarsUrl(NetworkDefine.URL_MARS_SERVICE);
			
			LoginMgr.Instance().SetSysAccount(this.lastReplyData.getString("0"));
			LoginMgr.Instance().SetSysPlayerID(this.lastReplyData.getString("1"));
			replyAccepted = (status == 0);
			
			UjLog.LogInfo("Reply_AccountID : " + LoginMgr.Instance().AccountID());
			UjLog.LogInfo("Reply_PlayerID : " + LoginMgr.Instance().PlayerID());
			UjLog.LogInfo("isNewAccount : " + LoginMgr.Instance().IsNewAccount());
			
		} catch (JSONException e) {
			UjLog.LogErr( OneClickLoginReply.class.getSimpleName(), e );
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
		// Login proceeds only when the reply succeeded and passed the platformId check.
		if(!replyAccepted) {
			return;
		}
		LoginMgr.Instance().LoginByHashAccountId(LoginMgr.Instance().IsNewAccount());
	}

	@Override
	public String getResponse() {
		String session = formatArgs[0];
		String regid = formatArgs[1];
		
		JSONObject request = new JSONObject();
		try {
			request.put("cmd", requestCode);
			request.put("session", session);
			// The caller's regid travels under key "f", while the "regid" key always carries the
			// fixed "NOREGID".
			request.put("f", regid);
			request.put("regid", "NOREGID");
		} catch (JSONException e) {
			UjLog.LogErr( OneClickLoginReply.class.getSimpleName(), e );
		}
		return getTransmitData(request);
	}
	
	int status;
	String platformId = null;
	private boolean replyAccepted = false;
}
