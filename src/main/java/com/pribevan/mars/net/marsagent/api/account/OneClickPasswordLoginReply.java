/*
 * Logs in with a one-click password (command 69) and starts the follow-up login from inside
 * handleReply rather than from onComplete. After a zero status and platform 9, it stores the
 * account, player, new-account flag, the one-click password from key 3 and, when present, the
 * password version from key 4 into LoginMgr with Sys copies. It then turns on the success frame
 * for new accounts. Last, it logs in by hashed account ID or requests user-rule status for
 * platform 9.
 */
package com.pribevan.mars.net.marsagent.api.account;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.marsagent.MarsAgentResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class OneClickPasswordLoginReply extends BatchReplyHandler {
	public OneClickPasswordLoginReply(int arraySize) {
		super(arraySize);
		
		this.requestCode = 69;
		// The fallback reply code is the fixed value 42, not derived from 69; FacebookLoginReply
		// uses the same value.
		this.fallbackReplyCode = 42;
	}
	
	public void handleReply() {
		try {
			this.status = Integer.parseInt( this.lastReplyData.getString("status") );
			// A nonzero status returns here, so neither LoginMgr state nor the login call is
			// reached.
			if(status != 0) {
				MarsAgentResponseHandler.handleStatusError(lastReplyData);
				return;
			}
			
			
			this.platformId = this.lastReplyData.getString("platformId");
			if(Integer.parseInt(this.platformId) != 9) {
				UjLog.LogErr("NG... platform is not onclick (platformID = " + platformId + ")");
				return;
			}
			
			
			LoginMgr.Instance().SetAccountID(this.lastReplyData.getString("0"));
			LoginMgr.Instance().SetPlayerID(this.lastReplyData.getString("1"));
			LoginMgr.Instance().SetIsNewAccount(this.lastReplyData.getString("2"));
			LoginMgr.Instance().SetOnClickPassword(this.lastReplyData.getString("3"));
			LoginMgr.Instance().SetLoginedMarsUrl(NetworkDefine.URL_MARS_SERVICE);
			
			LoginMgr.Instance().SetSysAccount(this.lastReplyData.getString("0"));
			LoginMgr.Instance().SetSysPlayerID(this.lastReplyData.getString("1"));
			
			if( this.lastReplyData.getString("4") != null ) {
				LoginMgr.Instance().SetPasswordVersion(this.lastReplyData.getString("4"));
				LoginMgr.Instance().SetSysPasswordVersion(this.lastReplyData.getString("4"));
			}
			
			UjLog.LogInfo("Reply_AccountID : " + LoginMgr.Instance().AccountID());
			UjLog.LogInfo("Reply_PlayerID : " + LoginMgr.Instance().PlayerID());
			UjLog.LogInfo("isNewAccount : " + LoginMgr.Instance().IsNewAccount());
			
			// Unlike the Facebook path, a new account here turns the success frame on.
			if (LoginMgr.Instance().IsNewAccount()) {
				LoginMgr.ShowSuccessFrame = true;
			}
			
			// Unlike the Facebook path, the rule-status request ignores whether the login UI is
			// showing and passes false as its second argument.
			if( !UjTools.IsAskUserRuleEnabled() )
			{
				LoginMgr.Instance().LoginByHashAccountId(LoginMgr.Instance().IsNewAccount());
			}
			else
			{
				LoginMgr.Instance().RequestUserRuleStatusInner(9, false, null);
			}
			
		} catch (JSONException e) {
			UjLog.LogErr( OneClickPasswordLoginReply.class.getSimpleName(), e );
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
		String  session = formatArgs[0],
				regid = formatArgs[1];
		
		JSONObject request = new JSONObject();
		try {
			request.put("cmd", this.requestCode );
			request.put("session", session);
			request.put("f", regid);
			request.put("regid", "NOREGID");
		} catch (JSONException e) {
			UjLog.LogErr( OneClickPasswordLoginReply.class.getSimpleName(), e );
		}
		return getTransmitData( request );
	}
	
	int status;
	String platformId = null;
}
