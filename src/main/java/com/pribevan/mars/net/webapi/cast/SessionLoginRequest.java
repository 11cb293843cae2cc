/*
 * Logs in to the web API with a session id and records the player data the server returns.
 * getResponse puts the session from formatArgs[0] and cmd 48 into a signed login call. onComplete
 * feeds the reply in url to parseResponse, which dispatches on the "reply" value. A service-error
 * reply goes to MarsAgentResponseHandler, a login reply with code "0" fills playerId, loginTime
 * and os, and any other reply is logged as unexpected.
 */
package com.pribevan.mars.net.webapi.cast;

import com.pribevan.mars.core.common.utils.Base64Kit;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetTaskHandlerBase;
import com.pribevan.mars.net.marsagent.MarsAgentResponseHandler;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import com.pribevan.mars.net.NetworkDefine;

public class SessionLoginRequest extends NetTaskHandlerBase {


	public SessionLoginRequest(int i) {
		super(i);
	}

	// Returns "<HMAC-SHA256 signature>.<url-safe Base64 payload>"
	public static String signRequest(byte[] bJsonData, String strKey)
	{
		String strEncodeData =  Base64Kit.Urlsafe_Encode(bJsonData);

		String sig = null;

		try {
			sig =  Base64Kit.Urlsafe_Encode(UjTools.Hash_Hmac("HmacSHA256", strEncodeData, strKey).getBytes("UTF-8"));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return (sig + "." + strEncodeData);
	}


	@Override
	public void onFailure(String method) {

	}

	@Override
	public void onResponseError(String url, int errorCode) {

	}

	@Override
	public void onComplete() {
		UjLog.LogInfo("ResData : " + url);
		parseResponse(url);
	}

	String reply = null;
	String code = null;
	String playerId = null;

	/**
	 * os stays 0 until a successful login reply has been parsed.
	 */
	int os = 0;
	String sessionToken = null;
	String nickname = null;
	String loginTime = null;

	public void parseResponse(String strData) {

		try {
			String cmd = new JSONObject(strData).getJSONObject("SVRCB").getJSONObject("0").getString("reply");
			reply = cmd;

			// reply must be numeric. A non-numeric value throws NumberFormatException, which the
			// JSONException handler below does not catch.
			int ncmd = Integer.parseInt(cmd);
			if(ncmd == NetworkDefine.SERVICEERROR_REPLY){
				// The whole SVRCB."0" object is passed on, so the handler can read its own fields.
				MarsAgentResponseHandler.handleReplyError(new JSONObject(strData).getJSONObject("SVRCB").getJSONObject("0"));
			}
			else if(ncmd == NetworkDefine.LOGIN_REPLY){
				String resCode = new JSONObject(strData).getJSONObject("SVRCB").getJSONObject("0").getString("code");

				code = resCode;

				String tipMsg = "";
				if(code.equals("0")){
					// Only code "0" reads playerid (in lower case, unlike the nickname calls),
					// time and os; os is read as an int.
					playerId = new JSONObject(strData).getJSONObject("SVRCB").getJSONObject("0").getString("playerid");
					loginTime = new JSONObject(strData).getJSONObject("SVRCB").getJSONObject("0").getString("time");
					os = new JSONObject(strData).getJSONObject("SVRCB").getJSONObject("0").getInt("os");

					tipMsg = " Login by Session Success, " + "Player ID : " + playerId + ", os = " + os + ", login time : " + loginTime;
				}
				else{
					tipMsg = " Login by Session Fail";
				}
				UjLog.LogInfo(tipMsg);
			}
			else{
				UjLog.LogErr("Unexpected Cmd:" + Integer.toString(47));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	@Override
	public String getResponse() {

		String unitySessionId  = formatArgs[0]; //params[] 為接收使用者傳送過來的值
		JSONObject jo = new JSONObject();
		try {
			jo.put("class", "SharedWebApi\\GameSession");
			jo.put("method", "login");
			
			jo.put("cmd", 48);
			
			jo.put("session", unitySessionId);
			jo.put("operator", "MarsSDK");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// the session token is masked in the log
		UjLog.LogInfo("ReqData : " + jo.toString().replace(JSONObject.quote(unitySessionId), "\"***\""));

		byte[] bJsonData = null;
		try {
			bJsonData = jo.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String signedRequest = null;
		try {
			signedRequest = signRequest(bJsonData, "YOUR_WEB_API_KEY");
		} catch (Exception e) {
			e.printStackTrace();
			signedRequest = "";
		}

		// The body is form-encoded as signedRequest=<sig>.<payload>.
		return "signedRequest=" + signedRequest;
	}

}
