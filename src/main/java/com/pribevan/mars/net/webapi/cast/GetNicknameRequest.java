/*
 * Fetches a player's nickname from the web API and stores it for the whole app. getResponse signs
 * a getNickname call for the player id in formatArgs[0]. onComplete passes the reply, held in url,
 * to parseResponse. parseResponse reads reply and code from SVRCB."0". On code "0" it copies
 * playerId and nickname into a field and into LoginMgr.Nickname, then shows a toast built from a
 * string resource.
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

public class GetNicknameRequest extends NetTaskHandlerBase {

	public GetNicknameRequest(int i) {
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

		

	/**
	 * These hold the last parsed reply, code and player id, and parseResponse writes them.
	 */
	String reply = null;
	String code = null;
	String playerId = null;
	
	public void parseResponse(String strData) {

		try {
			// Each lookup parses strData again. A missing SVRCB, "0" entry or key throws
			// JSONException, which is logged, and no toast appears.
			String r = new JSONObject(strData).getJSONObject("SVRCB").getJSONObject("0").getString("reply");
			String resCode = new JSONObject(strData).getJSONObject("SVRCB").getJSONObject("0").getString("code");
			
			reply = r;
			code = resCode;
			
			String tipMsg = "";
			// code is compared as a string, and only "0" counts as success. Any other code shows
			// the fail text followed by the code, for example "<fail text>:3".
			if(code.equals("0")){
				playerId = new JSONObject(strData).getJSONObject("SVRCB").getJSONObject("0").getString("playerId");
				// LoginMgr.Nickname is static, so the fetched name can be seen throughout the app.
				LoginMgr.Nickname = new JSONObject(strData).getJSONObject("SVRCB").getJSONObject("0").getString("nickname");
				
				UjLog.LogInfo(" Get Nickname Success, " + "Player ID : " + playerId + ", nickname : " + LoginMgr.Nickname);
				
				tipMsg = UjTools.GetStringResource("LoadingNicknameFinish");
			}
			else{
				UjLog.LogInfo(" Get Nickname Fail, " + "code = " + code);
				
				tipMsg = UjTools.GetStringResource("LoadingNicknameFail") + ":" + code;
			}
			
			UjTools.SafeToast(tipMsg);

		} catch (JSONException e) {
			UjLog.LogErr(GetNicknameRequest.class.getSimpleName(), e);
		}
	}



	@Override
	public String getResponse() {
		
		// formatArgs[0] must hold the player id to look up.
		String playerId = formatArgs[0]; //params[] 為接收使用者傳送過來的值
		JSONObject jo = new JSONObject();
		try {
			jo.put("class", "SharedWebApi\\GameSession");
			jo.put("method", "getNickname");
			jo.put("playerId", playerId);
			jo.put("operator", "MarsSDK");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The request JSON is logged as plain text before it is signed.
		UjLog.LogInfo("ReqData : " + jo.toString());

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
	
		// The body has the same form as the other web API requests: signedRequest=<sig>.<payload>.
		return "signedRequest=" + signedRequest;
	}

}
