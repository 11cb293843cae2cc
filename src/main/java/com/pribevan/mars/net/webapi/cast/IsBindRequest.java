/*
 * Asks the web API whether a player is bound to a platform and stores the answer in LoginMgr.
 * getResponse puts the player id from the first format argument into a JSON call, signs it with
 * sign and sends it as a signedRequest form field. onComplete hands the reply text in url to
 * parseReply.
 */
package com.pribevan.mars.net.webapi.cast;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.Base64Kit;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetTaskHandlerBase;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class IsBindRequest extends NetTaskHandlerBase
{
	String reply = null;
	String code = null;
	String playerId = null;

	public IsBindRequest(int p_cmd) {
		super(p_cmd);
	}

	/**
	 * Returns signature + "." + payload: payload is the URL-safe Base64 of data, and signature is
	 * the URL-safe Base64 of the UTF-8 bytes of the string Hash_Hmac returns for HMAC-SHA256 over
	 * the payload text, not over the raw bytes.
	 */
	public static String sign(byte[] data, String secret) {
		String rawData = "";

		rawData = Base64Kit.Urlsafe_Encode(data);

		String sig = null;
		try {
			sig = Base64Kit.Urlsafe_Encode(
					UjTools.Hash_Hmac("HmacSHA256", rawData, secret).getBytes("UTF-8"));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return sig + "." + rawData;
	}

	@Override
	public void onComplete() {
		UjLog.LogInfo("ResData : " + url);
		parseReply(url);
	}

	public void parseReply(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONObject IsBind = jsonObject.getJSONObject("SVRCB");
			// Only the first result, key "0", is read; a missing key, reply or code raises
			// JSONException, which is only logged.
			JSONObject sub = IsBind.getJSONObject("0");
			reply = sub.getString("reply");
			code = sub.getString("code");

			// Code "0" counts as success; only then are playerId, isBind and platform read, and
			// isBind and platform are written into the shared LoginMgr fields.
			if(code.equals("0"))
			{
				playerId = sub.getString("playerId");
				LoginMgr.Instance().GetIsBindResult = sub.getString("isBind");
				LoginMgr.Instance().GetIsBindPlatform = sub.getString("platform");
				UjLog.LogInfo(" Get Isbind Success, Player ID : " + playerId + ", isBind : " + LoginMgr.Instance().GetIsBindResult + ", Binded Platform : " + LoginMgr.Instance().GetIsBindPlatform);
			}
			else
				UjLog.LogInfo(" Get Isbind Fail, code = " + code);
		}
		catch (JSONException e)
		{
			UjLog.LogErr(IsBindRequest.class.getSimpleName(), e);
		} 
	}

	@Override
	public String getResponse() {

		// Needs at least one format argument; its value is sent as playerId.
		String ProviderId = formatArgs[0];

		JSONObject obj = new JSONObject();

		try {
			obj.put("class", "SharedWebApi\\GameSession");
			obj.put("method", "getIsBind");
			obj.put("playerId", ProviderId);
			obj.put("operator", "MarsSDK");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		UjLog.LogInfo("ReqData : " + obj.toString());
		String json = obj.toString();

		String senddata = "";
		byte[] ansi = null;
		try {
			ansi = json.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			senddata = sign(ansi, "YOUR_WEB_API_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ("signedRequest="+ senddata);
	}

	@Override
	public void onFailure(String message) {

	}

	@Override
	public void onResponseError(String arg0, int arg1) {

	}

}
