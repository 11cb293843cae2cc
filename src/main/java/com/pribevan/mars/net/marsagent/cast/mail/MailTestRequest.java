/*
 * Requests a test mail of a given type from the server and shows it in a dialog. getResponse sends
 * command 131, the login session, the SDK language and formatArgs[0] as "type". onComplete reads
 * mode, subtitle and msg from lastReplyData and shows them in an alert on the UI thread.
 */
package com.pribevan.mars.net.marsagent.cast.mail;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.BatchReplyHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class MailTestRequest extends BatchReplyHandler {

	public MailTestRequest(int i) {
		super(i);
		
		this.requestCode = 131;
		this.fallbackReplyCode = 1311;
	}

	@Override
	public void onComplete() {
		// The dialog must be built and shown on the UI thread, so the work is posted to the main
		// activity.
		MarsMain.Instance().GetActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String mode = null;	
				String subtitle = null;
				String msg = null;
				
				// The keys are read in order. If one is missing, the exception is logged, and that
				// field and every field after it stay null; the message then shows them as "null".
				try {
					mode = lastReplyData.getString("mode");
					subtitle = lastReplyData.getString("subtitle");
					msg = lastReplyData.getString("msg");
				}catch (JSONException e) {
					UjLog.LogErr(MailTestRequest.class.getSimpleName(), e);
				}

				MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(MarsMain.Instance().GetContext());
				alert.setTitle("MSDK Server Mail TEST");
				// The labels mark the server mode, the mail subject and the mail body, with a
				// blank line before the body.
				alert.setMessage("伺服器模式：" + mode + "\n信件主旨：" + subtitle + "\n\n信件內容：" + msg);
				// With a null listener, the confirm button only dismisses the dialog.
				alert.setPositiveButton("確認", null);
				alert.show();
			}
		});
	}

	@Override
	public void onFailure(String method) {
		
	}

	@Override
	public void onResponseError(String url, int errorCode) {
		
	}

	@Override
	public String getResponse() {
		String type = formatArgs[0];
		JSONObject data = new JSONObject();
		try {
			data.put("cmd", requestCode);
			data.put("session", LoginMgr.Instance().GetLoginSession());
			// language_code lets the server choose the mail text in the SDK's language.
			data.put("language_code", UjTools.GetSDKLanguage());
			data.put("type", type);
		} catch (JSONException e1) {
			UjLog.LogErr(MailTestRequest.class.getSimpleName(), e1);
		}
		return getTransmitData(data);
	}
}
