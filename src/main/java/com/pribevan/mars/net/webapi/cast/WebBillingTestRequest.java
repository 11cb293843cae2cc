/*
 * Sends a signed test trade record to the web billing API and logs the reply. getResponse fills in
 * the player id, the game id, a random trade id and fixed item fields, encodes the JSON as UTF-8
 * and signs it with signRequest. onComplete only logs the reply, which arrives in url.
 */
package com.pribevan.mars.net.webapi.cast;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.Base64Kit;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetTaskHandlerBase;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WebBillingTestRequest extends NetTaskHandlerBase {

	public WebBillingTestRequest(int i) {
		super(i);
	}

	
	// Returns "<HMAC-SHA256 signature>.<url-safe Base64 payload>"
	public static String signRequest(byte[] bJsonData, String strKey)
	{
		String strEncodeData =  Base64Kit.Urlsafe_Encode(bJsonData);
		
		// The encoded payload and the signature are both logged.
		UjLog.LogInfo("!!!!! EncodeData : " + strEncodeData);
		
		String sig = null;
		
		try {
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
		UjLog.LogInfo("!!!!! WebBilling_Test_SendTradeData ResData : " + url);
	}

		

	@Override
	public String getResponse() {
		
		
		JSONObject jo = new JSONObject();
		try {
			jo.put("class", "SharedWebApi\\WebBilling");
			jo.put("method", "SendTradeData");
			jo.put("operator", "MarsSDK");
			jo.put("gid", LoginMgr.Instance().GetPlayerID());
			// The random UUID suffix gives each call a new trade id: "testtid" followed by the
			// 36-character UUID text.
			jo.put("tid", "testtid" + UUID.randomUUID());

			// The item id, item count and item type are sent as strings, not as numbers.
			jo.put("itemID", "-1");
			jo.put("itemNum", "100");
			
			jo.put("gameid", LoginMgr.Instance().GetGameID());
			
			jo.put("itemType", "1");
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		UjLog.LogInfo("!!!!! WebBilling_Test_SendTradeData ReqData : " + jo.toString());

		byte[] bJsonData = null;
		try {
			bJsonData = jo.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String signedRequest = null;
		// Any exception while signing falls back to an empty signedRequest value.
		try {
			signedRequest = signRequest(bJsonData, "YOUR_WEB_API_KEY");
		} catch (Exception e) {
			e.printStackTrace();
			signedRequest = "";
		}
		StringBuilder sbData = new StringBuilder("");
		sbData.append("signedRequest=");
		sbData.append(signedRequest);
		// The full form body, signature included, is logged before it is returned.
		UjLog.LogInfo("!!!!! WebBilling_Test_SendTradeData : " + sbData.toString());
		return sbData.toString();
	}

}
