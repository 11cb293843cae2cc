/*
 * Sends a new password and its confirmation with the current login session, then applies a
 * successful reply. It stores the returned password version in both the normal and Sys slots,
 * clears the one-click password and sends a modify-success message with the new password. In the
 * login UI it then either sends view message 0 or opens frame 110 with the new password, depending
 * on ShowSuccessFrame.
 */
package com.pribevan.mars.net.marsagent.api.account;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.net.marsagent.MarsAgentResponseHandler;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.view.MarsViewManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordModify  extends BatchReplyHandler
{
	public PasswordModify(int reply_code) 
	{
		super(reply_code);
		requestCode = 70;
		fallbackReplyCode = 71;
	}
	
	public void handlePasswordModifyResponse()
	{
		try
		{
			// Any non-zero status is passed to the shared handler and nothing else is changed.
			int status = Integer.parseInt(lastReplyData.getString("status"));
			if (status != 0)
			{
				MarsAgentResponseHandler.handleStatusError(lastReplyData);
				return;
			}
			
			if(lastReplyData.has("password") == true)
			{
				UjLog.LogInfo("new Password : <hidden>");
				UjTools.SafeToast(UjTools.GetStringResource("PasswordModifySuccess"));
			}				
			
			// getString throws when "pwd_version" is missing, which jumps to the catch block
			// before the one-click password is cleared or any message is sent.
			if(lastReplyData.getString("pwd_version") != null)
			{
				LoginMgr.Instance().SetPasswordVersion(lastReplyData.getString("pwd_version"));
				LoginMgr.Instance().SetSysPasswordVersion(lastReplyData.getString("pwd_version"));
			}
			
			LoginMgr.Instance().SetOnClickPassword("");

			// The status here is always "0". getString throws if "password" is absent, which skips
			// this message and the UI steps.
			MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_MODIFY_SUCCESS, new String[]{Integer.toString(status), lastReplyData.getString("password")});

			if(LoginMgr.Instance().IsLoginUI() == true)
			{
				if(LoginMgr.ShowSuccessFrame == false)
				{
					MarsViewManager.getInstance().sendMessage(0, (String[]) null);
				}
				else
				{
					// DoScreenshot is set before frame 110 opens with the new password.
					LoginMgr.DoScreenshot = true;
					MarsViewManager.getInstance().openFrame(110, lastReplyData.getString("password"));
				}
			}		
		}
		catch (JSONException e)
		{
			UjLog.LogErr(PasswordModify.class.getSimpleName(), e);
		}
	}

	@Override
	public void onComplete() 
	{
		handlePasswordModifyResponse();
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
		// formatArgs must hold the new password at index 0 and the confirmation at index 1.
		String password = formatArgs[0];
		String confirmPassword = formatArgs[1];		
		
		JSONObject params = new JSONObject();
		try
		{
			params.put("cmd", requestCode);			
			//session
			params.put("session", LoginMgr.Instance().GetLoginSession());
			params.put("password", password);
    		params.put("confirmPassword", confirmPassword);
			
		} 
		catch (JSONException e)
		{
			UjLog.LogErr(PasswordModify.class.getSimpleName(), e);
		}	
		return getTransmitData(params);
	}
	

}
