/*
 * Unbinds a third-party platform from the current account and clears its local data. getResponse
 * sends the action and token joined by a comma, together with the login session. On a zero status,
 * handleUnbindResponse logs any account or player ID mismatch and clears the cached profile of the
 * returned login type. It also replaces both bind lists and sends an unbind-success message with
 * the player ID and type. A non-zero status goes to the shared status handler.
 */
package com.pribevan.mars.net.marsagent.api.account;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.facebook.TokenStore;
import com.pribevan.mars.net.marsagent.MarsAgentResponseHandler;
import com.pribevan.mars.platform.FacebookPlatform;
import com.pribevan.mars.platform.GooglePlatform;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.platform.TwitterPlatform;
import com.pribevan.mars.view.MarsViewManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformUnbind extends BatchReplyHandler
{
	public PlatformUnbind(int reply_code)
	{
		super(reply_code);

		requestCode = 38;
		fallbackReplyCode = 39;
	}
	
	// Clears the locally stored account data of the unbound platform
	private void clearPlatformData(int loginType)
	{
		// Type 1 clears the Facebook fields, the token store and the Facebook session. Type 6
		// clears the Twitter fields, and type 3 clears the Google fields. Any other type clears
		// nothing. Each field has a normal and a Sys copy, and both are set to "".
		switch (loginType)
		{
			case 1:
				FacebookPlatform.SetFacebookDisplayName("");
				FacebookPlatform.SetSysFacebookDisplayName("");
				FacebookPlatform.SetFacebookUID("");
				FacebookPlatform.SetSysFacebookUID("");
				FacebookPlatform.SetFacebookPhotoUri("");
				FacebookPlatform.SetSysFacebookPhotoUri("");
				TokenStore.getInstance().clear();
				FacebookPlatform.LogOut();
				break;

			case 6:
		    	TwitterPlatform.SetTwitterAccountUID("");
		    	TwitterPlatform.SetSysTwitterAccountUID("");
		    	TwitterPlatform.SetTwitterAccountDisplayName("");
		    	TwitterPlatform.SetSysTwitterAccountDisplayName("");
		    	TwitterPlatform.SetTwitterAccountPhotoURL("");
		    	TwitterPlatform.SetSysTwitterAccountPhotoURL("");

				break;


			case 3:
				GooglePlatform.SetGoogleAccountDisplayName("");
				GooglePlatform.SetSysGoogleAccountDisplayName("");
				GooglePlatform.SetGoogleAccountEmail("");
				GooglePlatform.SetSysGoogleAccountEmail("");
				GooglePlatform.SetGoogleAccountUID("");
				GooglePlatform.SetSysGoogleAccountUID("");
				GooglePlatform.SetGoogleAccountPhotoUri("");
				GooglePlatform.SetSysGoogleAccountPhotoUri("");
				GooglePlatform.SetGoogleAccountType("");
				GooglePlatform.SetSysGoogleAccountType("");
				break;

			default:
				break;
		}
	}
	
	@Override
	public void onComplete()
	{
		handleUnbindResponse();
	}

	@Override
	public void onFailure(String failure_reason)
	{

	}

	@Override
	public void onResponseError(String error_message, int error_code)
	{

	}

	@Override
	public String getResponse()
	{
		String action = formatArgs[0];
		String token = formatArgs[1];
		
		JSONObject params = new JSONObject();

		try
		{
			params.put("cmd", requestCode);

			params.put("session", LoginMgr.Instance().GetLoginSession());
			// For example, action "3" and token "abc" are sent as "3,abc"; a comma inside either
			// value is not escaped.
			params.put("data", action+","+token);
		}
		catch (JSONException e)
		{
			UjLog.LogErr(PlatformUnbind.class.getSimpleName(), e);
		}

		return getTransmitData(params);
	}
	


	public void handleUnbindResponse()
	{
		try
		{
			int status = Integer.parseInt(lastReplyData.getString("status"));

			if (status != 0)
			{
				MarsAgentResponseHandler.handleStatusError(lastReplyData);
			}
			else
			{
				// A mismatch is only logged, and the unbind is still applied locally.
				if (!LoginMgr.Instance().GetAccountID().equals(lastReplyData.getString("0")))
				{
					UjLog.LogErr("AccountId not match");
				}

				if (!LoginMgr.Instance().GetPlayerID().equals(lastReplyData.getString("1")))
				{
					UjLog.LogErr("PlayerId not match");
				}

				UjTools.SafeToast(UjTools.GetStringResource("UnBindSuccess"));
				
				// The type from key "2" selects which platform data is cleared and is also sent in
				// the success message.
				int loginType = lastReplyData.getInt("2");
				
				clearPlatformData(loginType);

				// The restart value is only used in the final log line.
				int restart = lastReplyData.getInt("3");

				
				JSONObject bindList;
				// isNull is true for a missing key or a JSON null; either gives an empty bind
				// list, which is stored as both the normal and the Sys list.
				if(lastReplyData.isNull("5"))
					bindList = new JSONObject();
				else
					bindList = new JSONObject(lastReplyData.getString("5"));

				LoginMgr.Instance().SetBindPlatformList(bindList);
				LoginMgr.Instance().SetSysBindPlatformList(bindList); 

				MarsMain
						.Instance()
						.SendMessage(
								"1",
								MarsPlatform.MARS_PLATFORM_MSG_UNBIND_SUCCESS,
								new String[] { LoginMgr.Instance().GetPlayerID(), Integer.toString(loginType) });

				// View message 1 is sent only when the login UI is active.
				if(LoginMgr.Instance().IsLoginUI() == true)
				{
					MarsViewManager.getInstance().sendMessage(1, (String[]) null);
				}
				
				UjLog.LogInfo("Platform " + loginType + " Is Bind, need restart? " + restart);
			}
		}
		catch (JSONException e)
		{
			UjLog.LogErr(PlatformUnbind.class.getSimpleName(), e);
		}
	}

}
