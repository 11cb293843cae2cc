/*
 * Requests client settings for the session given as the first format argument, in the SDK
 * language, and signals the platform when the reply arrives. The reply body is never read;
 * onComplete only sends a completion message with no arguments.
 */
package com.pribevan.mars.net.marsagent.cast;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.platform.MarsPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsRequest extends BatchReplyHandler{
	
	public SettingsRequest(int replyCode)
    {
        super(replyCode);
        requestCode = 11;
        fallbackReplyCode = 12;
    }

	@Override
	public void onComplete() {
		MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_GET_SETTINGS_COMPLETE, new String[0]);
	}

	@Override
	public String getResponse() {
		// Building the request sets CLIENT_SETTING_STATUS to 1 as a side effect, before any reply
		// arrives and whether or not the request later fails.
		MarsDefine.CLIENT_SETTING_STATUS = 1;
	      String marsSession = formatArgs[0];
	      
	      JSONObject res = new JSONObject();
	      try
	      {
	        res.put("cmd", requestCode);
	        res.put("session", marsSession);
	        res.put("language_code", UjTools.GetSDKLanguage());
	      }
	      catch (JSONException ex)
	      {
	        UjLog.LogErr(SettingsRequest.class.getSimpleName(), ex);
	      }
	      return getTransmitData(res);
	}

	@Override
	public void onFailure(String error) {

	}

	@Override
	public void onResponseError(String error, int command) {

	}

}
