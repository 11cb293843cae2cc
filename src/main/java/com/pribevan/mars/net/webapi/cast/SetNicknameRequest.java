/*
 * Sets a player's nickname through the web API and reports the result with a toast. getResponse
 * signs a setNickname call with the player id and the nickname from formatArgs[0] and [1].
 * onComplete passes the reply in url to parseResponse, which reads reply and code from SVRCB."0".
 * On code "0" it logs the returned player id and nickname, then picks the finish or fail string
 * resource.
 */
package com.pribevan.mars.net.webapi.cast;

import com.pribevan.mars.core.common.utils.Base64Kit;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetTaskHandlerBase;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SetNicknameRequest extends NetTaskHandlerBase {

	public SetNicknameRequest(int i) {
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
			String r = new JSONObject(strData).getJSONObject("SVRCB").getJSONObject("0").getString("reply");
			// Each lookup parses strData again. A missing key throws JSONException, which is
			// logged, and no toast is shown.
			String resCode = new JSONObject(strData).getJSONObject("SVRCB").getJSONObject("0").getString("code");
			
			reply = r;
			code = resCode;
			
			String tipMsg = "";
			// Success is the string "0". Any other code gives the fail text plus the code; for
			// example, code "2" gives "<fail text>:2".
			if(code.equals("0")){
				playerId = new JSONObject(strData).getJSONObject("SVRCB").getJSONObject("0").getString("playerId");
				// The returned nickname is only logged here; LoginMgr.Nickname is not updated.
				String nickname = new JSONObject(strData).getJSONObject("SVRCB").getJSONObject("0").getString("nickname");
				
				UjLog.LogInfo(" Set Nickname Success, " + "Player ID : " + playerId + ", nickname : " + nickname);
				
				tipMsg = UjTools.GetStringResource("SettingNicknameFinish");
			}
			else{
				UjLog.LogInfo(" Set Nickname Fail, " + "code = " + code);
				
				tipMsg = UjTools.GetStringResource("SettingNicknameFail") + ":" + code;
			}
			
			UjTools.SafeToast(tipMsg);

		} catch (JSONException e) {
			UjLog.LogErr(SetNicknameRequest.class.getSimpleName(), e);
		}
	}



	@Override
	public String getResponse() {
		
		String playerId = formatArgs[0]; //params[] 為接收使用者傳送過來的值
		// formatArgs needs at least two entries. With fewer, ArrayIndexOutOfBoundsException is
		// thrown before any JSON is built.
		String nickname = formatArgs[1];
		JSONObject jo = new JSONObject();
		try {
			jo.put("class", "SharedWebApi\\GameSession");
			jo.put("method", "setNickname");
			jo.put("playerId", playerId);
			jo.put("nickname", nickname);
			jo.put("operator", "MarsSDK");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The request, nickname included, is logged before it is signed.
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
	
		// The body is form-encoded as signedRequest=<sig>.<payload>.
		return "signedRequest=" + signedRequest;
	}

}
