/*
 * Builds a signed event-check request for the current player and logs the server's reply.
 * getResponse puts class, method, operator, uid and a fixed event id into JSON and encodes it as
 * UTF-8. signRequest turns those bytes into a signature and payload pair, which is sent as the
 * signedRequest form field. onComplete only logs the reply, which is held in url.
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

public class CheckEventRequest extends NetTaskHandlerBase {

	public CheckEventRequest(int i) {
		super(i);
	}

	
	// Returns "<HMAC-SHA256 signature>.<url-safe Base64 payload>"
	public static String signRequest(byte[] bJsonData, String strKey)
	{
		// The payload is the URL-safe Base64 of the raw JSON bytes. The HMAC is computed over this
		// encoded text, not over the raw bytes.
		String strEncodeData =  Base64Kit.Urlsafe_Encode(bJsonData);
		
		UjLog.LogInfo("!!!!! EncodeData : " + strEncodeData);
		
		String sig = null;
		
		try {
			// The string from Hash_Hmac is taken as UTF-8 bytes and Base64-encoded again to form
			// the signature part.
			sig =  Base64Kit.Urlsafe_Encode(UjTools.Hash_Hmac("HmacSHA256", strEncodeData, strKey).getBytes("UTF-8"));
		
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	
		UjLog.LogInfo("!!!!! sig : " + sig);
		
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
		// The reply body arrives in the url field.
		UjLog.LogInfo("!!!!! CheckData_Test_CheckAccountID ResData : " + url);
	}

		

	@Override
	public String getResponse() {
		
		
		JSONObject jo = new JSONObject();
		try {
			jo.put("class", "SharedWebApi\\InquireEvent");
			jo.put("method", "CheckEventData");
			jo.put("operator", "MarsSDK");
			jo.put("uid", LoginMgr.Instance().GetPlayerID());
			
			jo.put("eventid", "FUN1609MJM");
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		

		byte[] bJsonData = null;
		try {
			bJsonData = jo.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String signedRequest = null;
		// Any exception while signing, including one caused by a null byte array, falls back to an
		// empty signedRequest value.
		try {
			signedRequest = signRequest(bJsonData, "YOUR_WEB_API_KEY");
		} catch (Exception e) {
			e.printStackTrace();
			signedRequest = "";
		}
		StringBuilder sbData = new StringBuilder("");
		sbData.append("signedRequest=");
		sbData.append(signedRequest);
		UjLog.LogInfo("!!!!! CheckData_Test_CheckAccountID : " + sbData.toString());
		// The body is form-encoded as signedRequest=<sig>.<payload>.
		return sbData.toString();
	}

}
