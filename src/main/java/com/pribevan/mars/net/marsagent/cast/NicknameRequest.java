/*
 * Sends a set-nickname request and applies the name locally once the server accepts it.
 * getResponse stores the requested name in a field and onComplete reads it back, so the request
 * must be built before the reply is handled.
 */
package com.pribevan.mars.net.marsagent.cast;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.BatchReplyHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class NicknameRequest extends BatchReplyHandler{
	String nickname = null;
    public NicknameRequest(int replyCode)
    {
        super(replyCode);
        requestCode = 101;
        fallbackReplyCode = 102;
    }
    
    public void onNicknameResult()
    {
        try
        {
        	// A "status" of 0 means success; any other number only logs a failure and leaves
        	// LoginMgr.Nickname unchanged. A missing status is logged by the JSONException
        	// handler, but a non-numeric one throws NumberFormatException.
        	int status = Integer.parseInt(lastReplyData.getString("status"));
            if (status != 0)
            {
                UjLog.LogErr(UjTools.GetStringResource("SettingNicknameFail"));
            }
            else
            {
            	LoginMgr.Nickname = nickname;
                UjLog.LogInfo(UjTools.GetStringResource("SettingNicknameFinish"));
                LoginMgr.Instance().RequestSetNickname(false);
            }
        }
        catch (JSONException ex)
        {
            UjLog.LogErr(NicknameRequest.class.getSimpleName(), ex);
        }
    }
    
	@Override
	public void onComplete() {
		onNicknameResult();
	}
	
	@Override
	public String getResponse() {
		// The first format argument is the name to set.
		nickname = formatArgs[0];
	      JSONObject res = new JSONObject();
	      try
	      {
	        res.put("cmd", requestCode);
	        res.put("session", LoginMgr.Instance().GetLoginSession());
	        res.put("nickname", nickname);
	      }
	      catch (JSONException ex)
	      {
	        UjLog.LogErr(NicknameRequest.class.getSimpleName(), ex);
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
