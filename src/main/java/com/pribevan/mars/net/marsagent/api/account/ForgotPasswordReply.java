/*
 * Requests a password-reset mail for a mobile-mail account (command 83) and handles the reply.
 * getResponse sends the session and account, and onComplete calls handleReply. handleReply acts
 * only when the reply field equals FORGOTMOBILEMAILACCOUNT_REPLY. It then sends a nonzero status
 * to the shared error handler, or otherwise hands the result code to the mail-result handler. On
 * success it shows a toast and, while the login UI is up, a confirm dialog with an
 * AskModifyMobileMailPasswordEvent listener.
 */
package com.pribevan.mars.net.marsagent.api.account;

import android.app.Dialog;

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
import com.pribevan.mars.net.NetworkDefine;

public class ForgotPasswordReply extends BatchReplyHandler {
	public ForgotPasswordReply(int arraySize) {
		super(arraySize);
		
		this.requestCode = 83;
		// Fallback reply code: 83 * 10 + 1 = 831.
		this.fallbackReplyCode = this.requestCode * 10 + 1;
	}
	
	public void handleReply() {
		try {
			int reply = this.lastReplyData.getInt("reply");
			// A reply that carries any other reply code is dropped with no status or result
			// handling.
			if( reply == NetworkDefine.FORGOTMOBILEMAILACCOUNT_REPLY) {
				int statusCode = Integer.parseInt( this.lastReplyData.getString("status") );
				if(statusCode != 0) {
					MarsAgentResponseHandler.handleStatusError( this.lastReplyData );
				}
				else {
					String resultCode = this.lastReplyData.getString("code");
					UjLog.LogInfo("API Reply Code : " + resultCode );
					MailApiErrorHandler.handleMailResult( MobileMailPlatform.FORGOT_PASSWORD, resultCode );
					
					if(resultCode.equals( AgentResultCodes.successCode ) ) {
						UjTools.SafeToast(UjTools.GetStringResource("mailsendtoast"));
						if( LoginMgr.Instance().IsLoginUI() )
						{
							UjMaterialAlertDialog.AlertDialogEvent listener = new AskModifyMobileMailPasswordEvent(this);
				    		String message = UjTools.GetStringResource("mailsendbackloginhint");
				    		String title = "";
				    		UjMaterialAlertDialog dialog = UjMaterialAlertDialog.getInstance().createOnlyConfirmDialog(title, message, listener);
				            dialog.show();
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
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
		String  session = formatArgs[0];
		String mailAccount = formatArgs[1];

		JSONObject request = new JSONObject();
		try {
			// The command is written as the literal 83, matching the requestCode set in the
			// constructor; changing one without the other makes them disagree.
			request.put("cmd", 83 );
			request.put("session", session);
			request.put("mobilemailaccount", mailAccount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getTransmitData( request );
	}
	
}
