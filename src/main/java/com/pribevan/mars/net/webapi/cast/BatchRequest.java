/*
 * Builds a batch command request and turns its reply into one platform message per result.
 * getResponse joins the format arguments into a comma-terminated string and wraps it with the
 * command id and the login session. handleComplete decrypts the reply and passes it to parseReply,
 * which walks the results under SVRCB by index.
 */
package com.pribevan.mars.net.webapi.cast;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.marsagent.MarsAgentResponseHandler;
import com.pribevan.mars.platform.MarsPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class BatchRequest extends BatchReplyHandler
{
	/**
	 * Command id written into the request body; the constructor's first argument goes to the base
	 * class instead.
	 */
	private int cmd;

	public BatchRequest(int p_cmd, int iCommandId) {
		super(p_cmd);
		cmd = iCommandId;
	}

	public void parseReply(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONObject bat = jsonObject.getJSONObject("SVRCB");

			boolean bflag = false;
			int nIndex = 0; 

			// Results are keyed "0", "1", and so on, and are read in order; the first missing
			// index ends the loop, so a gap hides every later result.
			while(!bflag)
			{
				if(bat.has(Integer.toString(nIndex)))
				{
					JSONObject sub = bat.getJSONObject(Integer.toString(nIndex));
					// A result whose reply is 51 is not forwarded, but the index still advances
					// past it.
					if(sub.getInt("reply") != 51)
					{
						// A service error goes to the error handler and stops the walk, so results
						// after it are never forwarded.
						if(sub.getInt("reply") == NetworkDefine.SERVICEERROR_REPLY)
						{
							MarsAgentResponseHandler.handleReplyError(sub);
							break;
						}
						MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_ADD_PROTOCOL, new String[]{sub.toString()});
					}
					++nIndex;
				}
				else
					bflag = true;

			}
		}
		catch (JSONException e)
		{
			UjLog.LogErr(BatchRequest.class.getSimpleName(), e);
		} 
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void handleComplete() {
		// The inherited url field holds the reply text here; it is replaced by its decrypted form,
		// which is then logged and parsed.
		url = NetworkDefine.Decrypt_Reply(url);
		UjLog.LogInfo("ResData : " + url);
		parseReply(url);
	}

	@Override
	public String getResponse() {

		String senddata = "";
		// Each argument gets a trailing comma, so {"a","b"} becomes "a,b,"; with no arguments the
		// data is an empty string.
		for(String str:formatArgs)
		{
			senddata += str;
			senddata += ",";
		}

		JSONObject obj = new JSONObject();
		try {
			obj.put("cmd",cmd);
			obj.put("session",LoginMgr.Instance().GetLoginSession());
			obj.put("data",senddata);
		} catch (JSONException e) {
			UjLog.LogErr(BatchRequest.class.getSimpleName(), e);
		}

		return getTransmitData(obj);
	}

	@Override
	public void onFailure(String message) {

	}

	@Override
	public void onResponseError(String errmsg, int httpstatus) {

	}
}
