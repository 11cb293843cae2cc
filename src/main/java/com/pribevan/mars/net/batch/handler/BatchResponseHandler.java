/*
 * Sends one batched request and fans out its reply. getResponse packs the inherited formatArgs,
 * the command and the login session into a JSON body. handleComplete decrypts the reply held in
 * url and passes it to parseReply. parseReply walks the numbered entries under SVRCB in order and
 * forwards each one to MarsMain as a protocol message.
 */
package com.pribevan.mars.net.batch.handler;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.marsagent.MarsAgentResponseHandler;
import com.pribevan.mars.platform.MarsPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class BatchResponseHandler extends BatchReplyHandler 
{
	private int command;
	
	public BatchResponseHandler(int resID, int command) 
	{
		super(resID);
		this.command = command;
	}

	@Override
	public String getResponse() 
	{
		// Each argument is followed by a comma, so ["a","b"] gives "a,b," and no arguments give an
		// empty string.
		String postData = "";
		for (String data : formatArgs)
		{
			postData += data;
			postData += ",";
		}
		
		JSONObject data = new JSONObject();
		try 
		{
			data.put("cmd", command);
			data.put("session", LoginMgr.Instance().GetLoginSession());
			data.put("data", postData);
		} 
		catch (JSONException e)
		{
			UjLog.LogErr(BatchResponseHandler.class.getSimpleName(), e);
		}
		
		return getTransmitData(data);
	}

	@Override
	public void onComplete() 
	{
	}

	@Override
	public void handleComplete() 
	{
		url = NetworkDefine.Decrypt_Reply(url);
		UjLog.LogInfo("ResData : " + url);
		//parse body data result
		parseReply(url);
	}

	@Override
	public void onFailure(String errorText) 
	{
		
	}

	@Override
	public void onResponseError(String errorString, int errorCode) 
	{
		
	}
	
	public void parseReply(String result)
	{
		try
		{
			JSONObject sContent = new JSONObject(result);
			sContent = sContent.getJSONObject("SVRCB");
			
			boolean notFinish = true;
			int index = 0;
			while (notFinish)
			{
				// Keys must run "0", "1", "2" without gaps; with only "0" and "2" present, just
				// "0" is read.
				if (sContent.has(Integer.toString(index)))
				{
					JSONObject subContent = sContent.getJSONObject(Integer.toString(index));
					// Entries whose reply is 51 are skipped but still advance the index.
					if (subContent.getInt("reply") != 51)
					{
						if (subContent.getInt("reply") == NetworkDefine.SERVICEERROR_REPLY)
						{
							MarsAgentResponseHandler.handleReplyError(subContent);
							// A service error ends the walk, so later entries are never forwarded.
							break;
						}
						MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_ADD_PROTOCOL, new String[] { subContent.toString() });
					}
					++index;
				}
				else
					notFinish = false;
			}
		}
		catch(JSONException e)
		{
			// A missing SVRCB or reply field lands here and drops the remaining entries.
			UjLog.LogErr(BatchResponseHandler.class.getSimpleName(), e);
		}
	}
}
