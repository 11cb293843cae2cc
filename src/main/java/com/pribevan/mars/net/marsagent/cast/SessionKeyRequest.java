/*
 * Asks for a session key using the stored login session and, on a successful reply, hands the key
 * to DSSManager. Failures and error replies never call SetSessionKey.
 */
package com.pribevan.mars.net.marsagent.cast;

import com.pribevan.mars.DSS.DSSManager;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionKeyRequest extends BatchReplyHandler{
	
	public SessionKeyRequest(int rCode)
    {
      super(rCode);
      this.requestCode = 94;
      this.fallbackReplyCode = 95;
    }
    
	@Override
	public void onComplete() {
       
        try
        {
          // A status that is not a decimal number throws NumberFormatException, which this catch
          // does not handle.
          int status = Integer.parseInt(lastReplyData.getString("status"));
          // Any status other than 0 returns without setting a key. A missing "status" or
          // "sessionKey" field is logged by the JSONException handler instead.
          if (status != 0) {
            return;
          }
          String sessionKey = lastReplyData.getString("sessionKey");
          DSSManager.Instance().SetSessionKey(sessionKey);
        }
        catch (JSONException ex)
        {
          UjLog.LogErr(SessionKeyRequest.class.getSimpleName(), ex);
        } 
	}
	
	@Override
	public String getResponse() {
		JSONObject res = new JSONObject();
	      try
	      {
	        res.put("cmd", requestCode);
	        res.put("session", LoginMgr.Instance().GetLoginSession());
	      }
	      catch (JSONException ex)
	      {
	        UjLog.LogErr(SessionKeyRequest.class.getSimpleName(), ex);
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
