/*
 * Logs a user in with a third-party platform token (command 72) and, for platform type 1, copies
 * the current Facebook profile into FacebookPlatform. getResponse must run first, because it
 * stores platformType from formatArgs[1], which handleReply and onComplete later parse.
 * handleReply saves the account, player, new-account flag, an optional one-click password and the
 * password version into LoginMgr, and keeps the parsed status in loginStatus. onComplete then logs
 * in by hashed account ID or first requests user-rule status, depending on the user-rule setting
 * and whether the login UI is showing.
 */
package com.pribevan.mars.net.marsagent.api.account;

import android.net.Uri;

import com.facebook.Profile;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.marsagent.MarsAgentResponseHandler;
import com.pribevan.mars.platform.FacebookPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginReply extends BatchReplyHandler {
	public FacebookLoginReply(int arraySize) {
		super(arraySize);

		requestCode = 72;
		fallbackReplyCode = 42;
	}
	
	/**
	 * Name, ID and photo URI are each stored twice, as current and Sys values. The photo is
	 * requested at 960x960 and skipped when the SDK returns no URI. Any type other than 1 leaves
	 * FacebookPlatform untouched.
	 */
	private void applyFacebookProfile( int platformType )
	{
		if(  platformType == 1 )
		{
			Profile profile = Profile.getCurrentProfile();
			if( profile != null )
			{
				FacebookPlatform.Instance().SetFacebookDisplayName( profile.getName() );
				FacebookPlatform.Instance().SetSysFacebookDisplayName( profile.getName() );
				FacebookPlatform.Instance().SetFacebookUID(profile.getId() );
				FacebookPlatform.Instance().SetSysFacebookUID(profile.getId() );
				Uri photo = profile.getProfilePictureUri(960, 960);
				if( photo != null )
				{
					FacebookPlatform.Instance().SetFacebookPhotoUri(photo.toString());
					FacebookPlatform.Instance().SetSysFacebookPhotoUri(photo.toString());
				}
			}
		}
	}
	private String platformType;
	public void handleReply() {
		try {
			loginStatus = Integer.parseInt( this.lastReplyData.getString("status") );
			
			if (loginStatus != 0) {
				MarsAgentResponseHandler.handleStatusError(lastReplyData);
				return;
			}
			
			LoginMgr.Instance().SetAccountID(this.lastReplyData.getString("0"));
			LoginMgr.Instance().SetPlayerID(this.lastReplyData.getString("1"));
			LoginMgr.Instance().SetIsNewAccount(this.lastReplyData.getString("2"));
				
			// The one-click password is replaced only when key 3 is nonempty, so an empty value
			// keeps whatever LoginMgr already held.
			if ( this.lastReplyData.getString("3") != null && !this.lastReplyData.getString("3").equals("")) {
				LoginMgr.Instance().SetOnClickPassword( this.lastReplyData.getString("3") );
			}	
			
			platformId = this.lastReplyData.getString("platformId");
			
			LoginMgr.Instance().SetLoginedMarsUrl(NetworkDefine.URL_MARS_SERVICE);
			
			LoginMgr.Instance().SetSysAccount(this.lastReplyData.getString("0"));
			LoginMgr.Instance().SetSysPlayerID(this.lastReplyData.getString("1"));
			
			if (LoginMgr.Instance().IsNewAccount())
			{
				// A new account turns the success frame off for this login path.
				LoginMgr.ShowSuccessFrame = false;
			}
			
			applyFacebookProfile( Integer.parseInt(this.platformType ) );

			// The password version comes from key 5 and is stored both as current and as Sys
			// value.
			String password = lastReplyData.getString("5");
			if( password != null ) {
				LoginMgr.Instance().SetPasswordVersion(password);
				LoginMgr.Instance().SetSysPasswordVersion(password);
			}
			
			UjLog.LogInfo("Reply_AccountID : " + LoginMgr.Instance().AccountID());
			UjLog.LogInfo("Reply_PlayerID : " + LoginMgr.Instance().PlayerID());
			UjLog.LogInfo("isNewAccount : " + LoginMgr.Instance().IsNewAccount());
		} catch (JSONException e) {
			UjLog.LogErr(FacebookLoginReply.class.getSimpleName(), e);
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
		
		// loginStatus starts at -1 and keeps its previous value when status is never parsed, so a
		// first reply that fails before parsing skips the login.
		if( loginStatus == 0)
		{
			// The login goes straight through when user-rule asking is disabled or the login UI is
			// not shown; otherwise the rule-status request is made with the numeric platform type
			// and true.
			if( !UjTools.IsAskUserRuleEnabled() || !LoginMgr.Instance().IsLoginUI() ) {
				LoginMgr.Instance().LoginByHashAccountId( LoginMgr.Instance().IsNewAccount() );		
			}else {
				LoginMgr.Instance().RequestUserRuleStatusInner( Integer.valueOf( platformType ), true, null );
			}
		}
	}

	@Override
	public String getResponse() {
		String session = formatArgs[0];
		platformType = formatArgs[1];
		String token = formatArgs[2];

		JSONObject request = new JSONObject();
		try {
			request.put("cmd", requestCode);
			// The session field joins five parts with commas; for example, session "s", type "1"
			// and token "t" give "s,1,1,NOREGID,t".
			request.put("session", session + "," + platformType + "," + "1"
					+ "," + "NOREGID" + "," + token);
		} catch (JSONException e) {
			UjLog.LogErr(FacebookLoginReply.class.getSimpleName(), e);
		}
		return getTransmitData(request);
	}

	private int loginStatus = -1;
	String platformId = null;
}
