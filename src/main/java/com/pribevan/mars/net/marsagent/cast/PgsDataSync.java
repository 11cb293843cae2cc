/*
 * Sends a PGS token under request code 125, together with a session taken from the format
 * arguments rather than the stored login session. On completion it always reports "0" to the
 * platform without reading the reply. Failures and error replies send no message.
 */
package com.pribevan.mars.net.marsagent.cast;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.platform.MarsPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class PgsDataSync
    extends BatchReplyHandler
{
    public PgsDataSync(int replyCode)
    {
        super(replyCode);
        requestCode = 125;
        fallbackReplyCode = 1251;
    }
    
    @Override
    public void onComplete()
    {
        String result = "0";
        MarsMain.Instance().SendMessage(
                "1", 
                MarsPlatform.MARS_PLATFORM_MSG_SYNC_PGS_DATA_RESULT,
                new String[]{ result }
        );
    }
    
    @Override
    public String getResponse()
    {
      
      // formatArgs must hold the session at index 0 and the token at index 1.
      String session = formatArgs[0];
      String pgsToken = formatArgs[1];
      JSONObject res = new JSONObject();
      try
      {
        res.put("cmd", requestCode);
        res.put("session", session);
        res.put("PGSToken", pgsToken);
      }
      catch (JSONException ex)
      {
        UjLog.LogErr(PgsDataSync.class.getSimpleName(), ex);
      }
      return getTransmitData(res);
    }

    @Override
    public void onFailure(String error)
    {
        
    }

    @Override
    public void onResponseError(String error, int command)
    {
        
    }
}
