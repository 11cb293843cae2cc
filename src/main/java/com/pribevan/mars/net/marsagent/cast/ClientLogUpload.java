/*
 * Uploads a client log report under request code 30. The report is built from four format
 * arguments, in this order: exception trace, stack trace, report type and save-log value. The
 * reply, failures and error replies are all ignored.
 */
package com.pribevan.mars.net.marsagent.cast;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientLogUpload extends BatchReplyHandler{
	
	public ClientLogUpload(int replyCode)
    {
      super(replyCode);
      requestCode = 30;
    }
    
    @Override
    public void onComplete() {}
    
    @Override
    public String getResponse()
    {
      String exceptionTrace = formatArgs[0];
      String stackTrace = formatArgs[1];
      String reportType = formatArgs[2];
      String saveLog = formatArgs[3];
      
      JSONObject res = new JSONObject();
      try
      {
        res.put("cmd", requestCode);
        res.put("session", LoginMgr.Instance().GetLoginSession());
        // reportType must be a decimal integer string. Otherwise Integer.valueOf throws
        // NumberFormatException, which the JSONException handler does not catch.
        res.put("l2s_type", Integer.valueOf(reportType));
        res.put("l2s_log", exceptionTrace);
        res.put("l2s_stackTrace", stackTrace);
        res.put("l2s_saveLog", saveLog);
      }
      catch (JSONException ex)
      {
        UjLog.LogErr(ClientLogUpload.class.getSimpleName(), ex);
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
