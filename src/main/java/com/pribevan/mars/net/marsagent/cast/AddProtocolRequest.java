/*
 * Sends a request that uses a caller-chosen command code and forwards the raw reply to the
 * platform as an add-protocol message. The handler is registered under one code but writes
 * realCommandCode into the outgoing "cmd". Every format argument is joined into one "data" string,
 * and failures and error replies are silently dropped.
 */
package com.pribevan.mars.net.marsagent.cast;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.platform.MarsPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class AddProtocolRequest extends BatchReplyHandler{

	private int commandCode;
	public AddProtocolRequest(int command, int realCommandCode) {
        super(command);
        this.commandCode = realCommandCode;
        keepUnhandledReply = true;
    }

	public void sendAddProtocol(){
         MarsMain.Instance().SendMessage(
                 "1", 
                 MarsPlatform.MARS_PLATFORM_MSG_ADD_PROTOCOL, 
                 new String[] { lastReplyData.toString() }
         );
     }
	
	 @Override
	 public void onFailure(String message)
	 {
     }

     @Override
     public void onResponseError(String error, int command)
     {
     }

     @Override
     public void onComplete()
     {
    	 // Runs only on a completed reply and forwards lastReplyData as its JSON text.
    	 sendAddProtocol();
     }

     @Override
     public String getResponse()
     {
       // Each argument is followed by a comma, so {"a","b"} gives "a,b," and no arguments give an
       // empty string.
       String arg = "";
       for (String str : formatArgs) {
         arg += str;
         arg += ",";
       }
       
       JSONObject res = new JSONObject();
       try
       {
         res.put("cmd", commandCode);
         res.put("session", LoginMgr.Instance().GetLoginSession());
         res.put("data", arg);
       }
       catch (JSONException ex)
       {
         UjLog.LogErr(AddProtocolRequest.class.getSimpleName(), ex);
       }
       
       
       return getTransmitData(res);
     }

}
