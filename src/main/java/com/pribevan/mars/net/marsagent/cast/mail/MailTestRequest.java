package com.pribevan.mars.net.marsagent.cast.mail;

import c.b.a.b.r.b_2;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.BatchReplyHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Debug request that shows the server's test mail in an alert dialog on the UI thread.
 */
public class MailTestRequest extends BatchReplyHandler {

	public MailTestRequest(int i) {
		super(i);
		
		this.settingReplyCode = 131;
		this.code = 1311;
	}

	@Override
	public void onComplete() {
		// The dialog has to be built on the UI thread, because onComplete may run on a network
		// thread.
		MarsMain.Instance().GetActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String mode = null;	
				String subtitle = null;
				String msg = null;
				
				// If a field is missing, later fields stay null and the dialog shows the text
				// "null" for them instead of being skipped.
				try {
					mode = lastReplyData.getString("mode");
					subtitle = lastReplyData.getString("subtitle");
					msg = lastReplyData.getString("msg");
				}catch (JSONException e) {
					UjLog.LogErr(MailTestRequest.class.getSimpleName(), e);
				}

				b_2 alert = new b_2(MarsMain.Instance().GetContext());
				alert.n("MSDK Server Mail TEST");
				alert.g("伺服器模式：" + mode + "\n信件主旨：" + subtitle + "\n\n信件內容：" + msg);
				// A null listener gives a confirm button that only dismisses the dialog.
				alert.l("確認", null);
				alert.o();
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
		// params[0] is sent as "type" and must be set by the caller.
		String type = params[0];
		JSONObject data = new JSONObject();
		try {
			data.put("cmd", settingReplyCode);
			data.put("session", LoginMgr.Instance().GetLoginSession());
			data.put("language_code", UjTools.GetSDKLanguage());
			data.put("type", type);
		} catch (JSONException e1) {
			UjLog.LogErr(MailTestRequest.class.getSimpleName(), e1);
		}
		return buildRequestData(data);
	}
}
