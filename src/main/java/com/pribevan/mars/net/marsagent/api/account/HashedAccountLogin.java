/*
 * Sends a hashed-account login request and applies the reply to the shared LoginMgr state.
 * getResponse must run first, because it copies the device, account and player IDs and the
 * password version from formatArgs into fields. handleLoginResponse later writes those fields to
 * LoginMgr alongside the token, session and pass key from the reply. After a successful reply it
 * sends a success message, opens frame 110, or runs the queued after-login action through
 * handleActionAfterLogin, which always resets that action to ACTION_NONE. The failure and error
 * callbacks only clear the queued action.
 */
package com.pribevan.mars.net.marsagent.api.account;

import com.pribevan.mars.DSS.DSSManager;
import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.agreement.UJConfirmAgreement;
import com.pribevan.mars.billing.GoogleBillingManager;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.MarsPrefs;
import com.pribevan.mars.core.common.cast.AccountPrefs;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.net.marsagent.cast.DelayedVerifyThread;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.platform.PribevanPlatform;
import com.pribevan.mars.view.MarsViewManager;
import com.pribevan.mars.view.rview.singledata.SingleUserCenterItem;

import org.json.JSONException;
import org.json.JSONObject;

public class HashedAccountLogin extends BatchReplyHandler
{
	private boolean loginInProgress = false;
	
	/**
	 * Filled by getResponse and read by handleLoginResponse, so the reply must be handled on the
	 * same instance that built the request.
	 */
	String accountId;
	String playerId;
	String deviceId;
	String passwordVersion;
	String hashedAccount = null;
	/**
	 * Values from the reply; they stay null until handleLoginResponse parses a reply.
	 */
	String accessToken = null;
	String loginSession = null;
	String passKey = null;
	
	public HashedAccountLogin(int reply_code) 
	{
		super(reply_code);
		// Matches the "cmd" value that getResponse puts in the request.
		requestCode = 44;
		fallbackReplyCode = 47;
	}
	
	// Runs the action that was queued to happen once the login has finished
	public static void handleActionAfterLogin()
	{
		// Each case starts one follow-up flow; ACTION_NONE and any unlisted action fall to default
		// and do nothing.
		switch (LoginMgr.Instance().GetActionAfterLogin())
		{
			case ACTION_BINDFACEBOOK:
				// The MarsDefine flag chooses which of the two Facebook bind flows runs.
				if(MarsDefine.USE_PRIBEVAN_FACEBOOK)
					LoginMgr.Instance().BindByPribevanFacebook();
				else
					LoginMgr.Instance().BindByFacebook();
				
				break;
			case ACTION_UNBINDFACEBOOK:
				LoginMgr.Instance().UnBindFacebook();
				break;
			case ACTION_BINDGOOGLE:
				LoginMgr.Instance().BindByGooglePlay();
				break;
			case ACTION_UNBINDGOOGLE:
				LoginMgr.Instance().UnBindGooglePlay();
				break;
			case ACTION_MODIFY_MOBILEMAIL_PASSWORD:
				MarsViewManager.getInstance().openFrame(105);
				break;
			case ACTION_MODIFY_QUICKACCOUNT_PASSWORD:
				String password = LoginMgr.Instance().GetOneClickPassword();
				MarsViewManager.getInstance().openFrame(119, password);
				break;
			case ACTION_ASK_MODIFY_MOBILEMAIL_PASSWORD:
			{
				// The toast, the confirm dialog and the posted frame 111 are all issued at once;
				// the dialog listener handles what happens on confirm.
				UjTools.SafeToast(UjTools.GetStringResource("LoginSuccess"));
				ConfirmDialogEvent confirmListener = new ConfirmDialogEvent();
				String message = UjTools.GetStringResource("mailkmodifiypasswordnow");
				UjMaterialAlertDialog.getInstance().createOnlyConfirmDialog("",message, confirmListener).show();
				MarsViewManager.getInstance().postShow(
					111, false, true, false, null);
			}
				break;
			case ACTION_OPEN_USER_CENTER_PANEL:
				MarsViewManager.getInstance().postShow(111, false, true, false, null);
				break;
			case ACTION_VERTIFY_MOBILE:
			{
				//add a delay of 0.1 sec
				Thread delayedThread = new DelayedVerifyThread(
					LoginMgr.ActionAfterLogin.ACTION_VERTIFY_MOBILE, 100L);
				delayedThread.start();
				break;
			}
			case ACTION_VERIFY_EMAIL:
			{
				//add a delay of 0.1 sec
				Thread delayedThread = new DelayedVerifyThread(
					LoginMgr.ActionAfterLogin.ACTION_VERIFY_EMAIL, 100L);
				delayedThread.start();
				break;
			}
			case ACTION_MOJOY_VERIFY_EMAIL:
			{
				//add a delay of 0.1 sec
				Thread delayedThread = new DelayedVerifyThread(
					LoginMgr.ActionAfterLogin.ACTION_MOJOY_VERIFY_EMAIL, 100L);
				delayedThread.start();
				break;
			}
			case ACTION_OPEN_CUSTOM_SERVICE:
				PribevanPlatform.StartUJWeb(LoginMgr.Instance()
						.getPlatformDisplayName(LoginMgr.Instance().GetLastLoginPlatformType()), "", "5", "");
				break;
			
			case ACTION_OPEN_NEWS:
				// An empty NEWS_URL falls back to StartUJWeb with "2" and the display name of the
				// last login platform; otherwise the URL opens with the title of
				// SingleUserCenterItem(2).
				if(MarsDefine.NEWS_URL.equals(""))
				{
					PribevanPlatform.StartUJWeb(LoginMgr.Instance()
							.getPlatformDisplayName(LoginMgr.Instance().GetLastLoginPlatformType()), "", "2", "");
				}
				else
				{
					MarsPlatform.OpenURL(MarsDefine.NEWS_URL, true, new SingleUserCenterItem(2).getMenuTitle());
				}
				break;
			case ACTION_OPEN_FAQ:
				// Same fallback as the news case, using "8" for StartUJWeb or the title of
				// SingleUserCenterItem(5).
				if(MarsDefine.FAQ_URL.equals(""))
				{
					PribevanPlatform.StartUJWeb(LoginMgr.Instance()
							.getPlatformDisplayName(LoginMgr.Instance().GetLastLoginPlatformType()), "", "8", "");
				}
				else
				{
					MarsPlatform.OpenURL(MarsDefine.FAQ_URL, true, new SingleUserCenterItem(5).getMenuTitle());
				}
				break;
			case ACTION_BINDDMM:
				LoginMgr.Instance().BindBySNS(22, 0);
				break;
			case ACTION_UNBINDDMM:
				LoginMgr.Instance().UnBindSNS(22, null);
				break;
			case ACTION_BINDAPPLE:
				LoginMgr.Instance().BindByApple();
				break;
			case ACTION_UNBINDAPPLE:
				LoginMgr.Instance().UnBindApple();
				break;
			case ACTION_BINDTWITTER:
				LoginMgr.Instance().BindByTwitter();
				break;
			case ACTION_UNBINDTWITTER:
				LoginMgr.Instance().UnBindTwitter();
				break;
			case ACTION_RESETACCOUNT:
				LoginMgr.Instance().RequestResetAccount();
				break;
			default:
				break;
		}
		
		// Clearing the action after every case keeps it from running again on the next login,
		// since handleLoginResponse checks this value to choose its branch.
		LoginMgr.Instance().SetActionAfterLogin(LoginMgr.ActionAfterLogin.ACTION_NONE);
	}
	
	public void handleLoginResponse()
	{			
		try 
		{
			// getString throws JSONException when a key is missing, so a reply without "0", "1" or
			// "2" skips every state update below and is only logged.
			accessToken = lastReplyData.getString("0");
			loginSession = lastReplyData.getString("1");
			passKey = lastReplyData.getString("2");
					
			if (accessToken == null || loginSession == null || passKey == null)
			{
				UjLog.LogInfo(" Login by Hashed Acount Fail, Token : <hidden>");
				LoginMgr.Instance().SetActionAfterLogin(LoginMgr.ActionAfterLogin.ACTION_NONE);
			}
			else
			{
				LoginMgr.Instance().SetAccessToken(accessToken);
				LoginMgr.Instance().SetLoginSession(loginSession);
				LoginMgr.Instance().SetPassKey(passKey);

				UjLog.LogInfo(" Login by Hashed Acount Success, Token : <hidden>");
				UjLog.LogInfo(" Login by Hashed Acount Success, Session : <hidden>");
				UjLog.LogInfo(" Login by Hashed Acount Success, PassKey : <hidden>");
				JSONObject json;
				// Key "3" is optional; when it is absent the bind lists are set to an empty
				// object, otherwise its string is parsed as a JSON object and the same object is
				// stored as both the normal and the Sys list.
				if(lastReplyData.has("3") == false)
					json = new JSONObject();
				else
					json = new JSONObject(lastReplyData.getString("3"));

				// These values come from the request's formatArgs, not from the reply.
				LoginMgr.Instance().SetPlayerID(playerId);
				LoginMgr.Instance().SetAccountID(accountId);
				LoginMgr.Instance().SetDeviceID(deviceId);
				LoginMgr.Instance().SetPasswordVersion(passwordVersion);
				LoginMgr.Instance().SetBindPlatformList(json);
				LoginMgr.Instance().SetSysBindPlatformList(json);
				
				// "-1" is the default for a missing key, and in that case the new-account flag
				// keeps its previous value.
				String accountFlag = lastReplyData.optString("6", "-1");
				if (!accountFlag.equals("-1"))
					LoginMgr.Instance().SetIsNewAccount(accountFlag);

				//Agreement Update Flag:Set PGS Link Flag
				if(lastReplyData.has("7"))
				{
					AccountPrefs.getInstance(playerId).setUidLinked(lastReplyData.optString("7"));							
				}
				// The agreement update times are copied into the per-player prefs on every
				// successful login.
				AccountPrefs.getInstance(playerId).setPrivacyUpdateTime(UJConfirmAgreement.getInstance().getPrivacyUpdateTime());
				AccountPrefs.getInstance(playerId).setUserRuleUpdateTime(UJConfirmAgreement.getInstance().getUserRuleUpdateTime());		
				

				LoginMgr.Instance().CurrentLoginState = LoginMgr.LoginState.LOGIN_SUCCESS;

				if(lastReplyData.has("4"))
				{
					String AccountLevel = lastReplyData.getString("4");
					UjLog.LogInfo("Account Level : " + AccountLevel);
				}
				if(lastReplyData.has("5"))
				{
					DSSManager.Instance().SetSessionKey(lastReplyData.getString("5"));
					UjLog.LogInfo("Dss SessionKey : <hidden>");
				}
				
				// Outside the login UI the caller is notified at once. Inside it there are three
				// cases: a new account with no bound platform while ShowSuccessFrame is on opens
				// frame 110 and sets DoScreenshot, and sends no success message. A pending action
				// runs next and also sends no success message. Otherwise the success message, a
				// toast and view message 0 are sent.
				if(LoginMgr.Instance().IsLoginUI() == false)
				{
					MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_SUCCESS, new String[]{accessToken, loginSession, passKey});
					
					UjTools.SafeToast(UjTools.GetStringResource("LoginSuccess"));
				}
				else
				{
					if(LoginMgr.Instance().IsNewAccount() == true && LoginMgr.Instance().IsBindAnyPlatform() == false && LoginMgr.ShowSuccessFrame == true)
					{						
						MarsViewManager.getInstance().openFrame(110);
						LoginMgr.DoScreenshot = true;
					}
					else if(LoginMgr.Instance().GetActionAfterLogin() != LoginMgr.ActionAfterLogin.ACTION_NONE)
					{
						handleActionAfterLogin();
					}
					else
					{
						MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_SUCCESS, new String[]{accessToken, loginSession, passKey});
						
						UjTools.SafeToast(UjTools.GetStringResource("LoginSuccess"));
						MarsViewManager.getInstance().sendMessage(0, (String[]) null);
					}
				}						

				// Purchases are refreshed after a successful login only when the billing manager
				// reports idle.
				if(GoogleBillingManager.getInstance().isIdle())
				{
					UjLog.LogDebug("check purchase ... ");
					GoogleBillingManager.getInstance().refreshPurchases();
				}
			}
		} 
		catch (JSONException e) 
		{
			UjLog.LogErr(HashedAccountLogin.class.getSimpleName(), e);
		}
	}

	@Override
	public void onComplete()
	{
		handleLoginResponse();
	}

	@Override
	public void onFailure(String failure_reason)
	{
		// Clearing the queued action here stops it from running after a later successful login.
		LoginMgr.Instance().SetActionAfterLogin(LoginMgr.ActionAfterLogin.ACTION_NONE);
	}

	@Override
	public void onResponseError(String error_message, int error_code)
	{
		LoginMgr.Instance().SetActionAfterLogin(LoginMgr.ActionAfterLogin.ACTION_NONE);
	}

	@Override
	public String getResponse()
	{
		// formatArgs must hold at least four entries in this order: device, account, player,
		// password version.
		deviceId = this.formatArgs[0];
		accountId = this.formatArgs[1];
		playerId = this.formatArgs[2];
		passwordVersion = this.formatArgs[3];
		JSONObject params = new JSONObject();
		try
		{
			params.put("cmd", 44);
			// This request sends the device ID in "session", because no login session exists yet.
			params.put("session", deviceId);			
			params.put("0", accountId);
			params.put("1", playerId);
    		params.put("pwd_version", passwordVersion);
    		params.put("mars_version", MarsDefine.VERSION);
    		
    		//PGS Link Flag: Send PGSUID to MarsServer
    		if(AccountPrefs.getInstance(playerId).getUidLinked("").equals("")
    				&& AccountPrefs.getInstance(playerId).getUidLinked("").equals(MarsPrefs.getInstance().getString("PGS_UID", "")) == false
    				&& MarsPrefs.getInstance().getString("PGS_UID", "").equals("") == false)
    		{
    			params.put("PGSLinkRequest", MarsPrefs.getInstance().getString("PGS_UID", ""));
    		}    	
		}
		catch (JSONException e)
		{
			UjLog.LogErr(HashedAccountLogin.class.getSimpleName(), e);
		}		

		// If a put fails, the error is only logged and the request is sent with whatever fields
		// were added.
		return getTransmitData(params);
	}
	

}
