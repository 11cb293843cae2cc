/*
 * Sends a change-password request for a mobile or mail account with the current login session, the
 * account, and the old and new passwords. It then reports the reply: a non-zero status goes to the
 * shared status handler, and any other reply code goes to MailApiErrorHandler. On the success code
 * it also shows a toast and, in the login UI, a dialog asking the user to log in again.
 */
package com.pribevan.mars.net.marsagent.api.account;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.net.marsagent.AgentResultCodes;
import com.pribevan.mars.net.marsagent.MarsAgentResponseHandler;
import com.pribevan.mars.net.marsagent.MailApiErrorHandler;
import com.pribevan.mars.platform.MobileMailPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileMailPasswordModify extends BatchReplyHandler
{
	private String account = "";
	public MobileMailPasswordModify(int reply_code)
	{
		super(reply_code);
		requestCode = 84;
		fallbackReplyCode = 841;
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
		String ujsession = formatArgs[0];
		// The account is kept in a field but in this class is only used for the log line below.
		account = formatArgs[1];
		String password = formatArgs[2];
		String newpassword = formatArgs[3];
		UjLog.LogInfo("UJAccount : " + account);
		UjLog.LogInfo("UJPassword : <hidden>");
		UjLog.LogInfo("UJNewPassword : <hidden>");

		JSONObject params = new JSONObject();
		try
		{
			params.put("cmd", requestCode);			
			//session
			params.put("session", LoginMgr.Instance().GetLoginSession());
			params.put("mobilemailaccount", account);
			params.put("mobilemailpassword", password);
			params.put("newmobilemailpassword", newpassword);
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}	
		
		return getTransmitData(params);
	}
	
	public void handlePasswordModifyResponse()
	{
		String code = "";
		String msg = "";
		try
		{
			// A non-zero status returns before "code" is read, so neither the mail handler nor the
			// final logs run for it.
			int status = Integer.parseInt(lastReplyData.getString("status"));
			if (status != 0)
			{
				MarsAgentResponseHandler.handleStatusError(lastReplyData);
				return;
			}
			
			code = lastReplyData.getString("code");
			// The mail handler gets every code, success or not; the success branch below only adds
			// the toast and the dialog.
			MailApiErrorHandler.handleMailResult(MobileMailPlatform.MODIFY_PASSWORD, code);
			
			if(code.equals(AgentResultCodes.successCode))
			{
				UjLog.LogInfo(UjTools.GetStringResource("MailAPI_PasswordModifySuccess"));
				UjTools.SafeToast(UjTools.GetStringResource("MailAPI_PasswordModifySuccess"));
				if(LoginMgr.Instance().IsLoginUI() == true)
				{
					// The listener receives this handler instance.
					ClearLoginDialogEvent confirmListener = new ClearLoginDialogEvent(this);
					String message = UjTools.GetStringResource("mailmodifiedrelogin");
					UjMaterialAlertDialog.getInstance().createOnlyConfirmDialog("", message, confirmListener).show();
					
				}
			}			
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		// These logs run after the success path and after a JSONException, but not after an early
		// status return.
		UjLog.LogInfo("API Reply Code : " + code);
		UjLog.LogInfo("API Reply msg : " + msg);
		
	}
}
