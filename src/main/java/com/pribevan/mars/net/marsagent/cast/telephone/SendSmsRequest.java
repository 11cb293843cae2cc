/*
 * Asks the server to send an SMS to a phone number, then shows the server's reply in a test
 * dialog. getResponse sends the first format argument as telephoneNumber along with the session
 * and SDK language. onComplete passes this request to SmsTestDialog, which reads lastReplyData.
 */
package com.pribevan.mars.net.marsagent.cast.telephone;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.BatchReplyHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class SendSmsRequest extends BatchReplyHandler
{
	public SendSmsRequest(int id)
	{
		super(id);
		this.requestCode = 128;
		this.fallbackReplyCode = 1281;
	}

    @Override
    public void onComplete()
    {
        // Android dialogs must be built on the UI thread, so the dialog is posted to the
        // activity's UI thread instead of being shown from the reply callback.
        MarsMain.Instance().GetActivity().runOnUiThread(new SmsTestDialog(this));
    }

    @Override
    public void onFailure(String err)
    {

    }

    @Override
    public void onResponseError(String resp, int resultCode)
    {

    }

    @Override
    public String getResponse()
    {
        String phoneNumber = formatArgs[0];
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("cmd", this.requestCode);
            requestJson.put("session", LoginMgr.Instance().GetLoginSession());
            requestJson.put("telephoneNumber", phoneNumber);
            requestJson.put("language_code", UjTools.GetSDKLanguage());
        } catch (JSONException e) {
            UjLog.LogErr(SendSmsRequest.class.getSimpleName(), e);
        }
        return getTransmitData(requestJson);
    }
}
