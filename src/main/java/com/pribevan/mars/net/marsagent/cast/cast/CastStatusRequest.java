/*
 * Sends a cast status query (cmd 302, action 4) with a token and character details. On a zero
 * status it tells ErolabsMessageSender, through onCastComplete, that the cast finished. Any other
 * status goes to MarsAgentResponseHandler, and no completion is signalled.
 */
package com.pribevan.mars.net.marsagent.cast.cast;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.erolabs.ErolabsMessageSender;
import com.pribevan.mars.net.marsagent.MarsAgentResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class CastStatusRequest extends BatchReplyHandler {
    public CastStatusRequest(int httpRetryMax){
        super(httpRetryMax);
        this.requestCode = 302;
        this.fallbackReplyCode = 303;
    }

    @Override
    public String getResponse() {
        // Four arguments are required, in the order token, server id, character id, character
        // name.
        String token        = formatArgs[0];
        String serverId     = formatArgs[1];
        String characterId  = formatArgs[2];
        String characterName= formatArgs[3];
        JSONObject json = new JSONObject();

        try {
            json.put("cmd"          , requestCode);
            // The session is taken at build time, so a session changed after construction is still
            // the one sent.
            json.put("session"      , LoginMgr.Instance().GetLoginSession());
            json.put("action"       , 4);
            json.put("token"        , token);
            json.put("serverId"     , serverId);
            json.put("characterId"  , characterId);
            json.put("characterName", characterName);
        } catch (JSONException e) {
            UjLog.LogErr(CastStatusRequest.class.getSimpleName(), e);
        }

        return getTransmitData(json);
    }

    @Override
    public void onComplete() {
        try {
            String status = lastReplyData.getString("status");
            // Status arrives as text and is parsed; "0" is the only success value. A non-numeric
            // value escapes as NumberFormatException because only JSONException is caught.
            int intStatus = Integer.parseInt(status);
            if(intStatus != 0) {
                MarsAgentResponseHandler.handleStatusError(lastReplyData);
                return;
            }
            // Nothing in the reply beyond status is read; onCastComplete takes no data from it.
            ErolabsMessageSender.getInstance().onCastComplete();
        } catch (JSONException e) {
            UjLog.LogErr(CastStatusRequest.class.getSimpleName(), e);
        }
    }

    @Override
    public void onResponseError(String error, int errorcode) {

    }

    @Override
    public void onFailure(String error) {

    }
}
