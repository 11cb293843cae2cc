/*
 * Builds and handles the request that creates a mobile-mail account. getResponse packs the
 * session, account and password from formatArgs into a command-80 JSON request. onComplete then
 * calls handleReply, which sends a nonzero status to the shared status handler and otherwise
 * passes the result code to the mail-result handler. On success it shows a toast and, while the
 * login UI is up, a confirm dialog whose RegistDialogListener opens frame 102.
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

public class CreateMailAccountReply extends BatchReplyHandler {
	public CreateMailAccountReply(int arraySize) {
		super(arraySize);
		
		this.requestCode = 80;
		// The fallback reply code is derived from the request code: 80 * 10 + 1 = 801.
		this.fallbackReplyCode = this.requestCode * 10 + 1;
	}
	
	public void handleReply() {
		try {
			int statusCode = Integer.parseInt( this.lastReplyData.getString("status") );
			if(statusCode != 0) {
				MarsAgentResponseHandler.handleStatusError( this.lastReplyData );
			}
			else {
				String resultCode = this.lastReplyData.getString("code");
				UjLog.LogInfo("API Reply Code : " + resultCode );
				// handleMailResult runs for every result code, successful or not; the toast and
				// dialog below are added only when the code equals successCode.
				MailApiErrorHandler.handleMailResult( MobileMailPlatform.CREATE_ACCOUNT, resultCode );
				
				if(resultCode.equals( AgentResultCodes.successCode ) ) {
					UjTools.SafeToast(UjTools.GetStringResource("mailauthtoast"));
					if( LoginMgr.Instance().IsLoginUI() )
					{
						UjMaterialAlertDialog.AlertDialogEvent listener = new RegistDialogListener(this);
			    		String message = UjTools.GetStringResource("mailgoregist");
			    		String title = "";
			    		// The title is empty, so the dialog shows only the string resource message
			    		// and a single confirm button.
			    		UjMaterialAlertDialog dialog = UjMaterialAlertDialog.getInstance().createOnlyConfirmDialog(title, message, listener);
			            dialog.show();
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
		// Only the account is kept in a field; the session and password stay local to this call,
		// and formatArgs must hold at least three entries.
		mailAccount = formatArgs[1];
		String mailPassword = formatArgs[2];
		
		UjLog.LogInfo("UJAccount : " + this.mailAccount );

		JSONObject request = new JSONObject();
		try {
			request.put("cmd", this.requestCode );
			request.put("session", session);
			request.put("mobilemailaccount", mailAccount);
			request.put("mobilemailpassword", mailPassword);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getTransmitData( request );
	}
	
	private String mailAccount = "";
}
