/*
 * Asks the Mars agent for a coin count and forwards it to ErolabsMessageSender. getResponse packs
 * three caller arguments into a JSON body with cmd 302 and action 2. Once the inherited
 * lastReplyData holds the reply, onComplete checks its status. It either hands the reply to
 * MarsAgentResponseHandler or passes the parsed count on through sendOrderList.
 */
package com.pribevan.mars.net.marsagent.cast.cast;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.erolabs.ErolabsMessageSender;
import com.pribevan.mars.net.marsagent.MarsAgentResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class CastCountRequest extends BatchReplyHandler {
    /**
     * All four Cast*Request classes set requestCode 302 and fallbackReplyCode 303, and differ only
     * in the action value they put in the body.
     */
    public CastCountRequest(int httpRetryMax){
        super(httpRetryMax);
        this.requestCode = 302;
        this.fallbackReplyCode = 303;
    }

    @Override
    public String getResponse() {
        // formatArgs must hold at least three entries in the order server id, character id,
        // character name; fewer entries throw ArrayIndexOutOfBoundsException.
        String serverId = formatArgs[0];
        String characterId = formatArgs[1];
        String characterName = formatArgs[2];
        JSONObject json = new JSONObject();

        try {
            json.put("cmd", requestCode);
            // The session is read when the body is built, not when the handler is constructed.
            json.put("session", LoginMgr.Instance().GetLoginSession());
            json.put("action", 2);
            json.put("serverId", serverId);
            json.put("characterId", characterId);
            json.put("characterName", characterName);
        } catch (JSONException e) {
            UjLog.LogErr(CastCountRequest.class.getSimpleName(), e);
        }

        return getTransmitData(json);
    }

    @Override
    public void onComplete() {
        try {
            String status = lastReplyData.getString("status");
            // Only JSONException is caught here, so a non-numeric status or count leaves
            // onComplete as a NumberFormatException.
            int intStatus = Integer.parseInt(status);
            if(intStatus != 0) {
                MarsAgentResponseHandler.handleStatusError(lastReplyData);
                return;
            }

            String recvEcoin = lastReplyData.getString("count");
            // The count arrives as a string field and is parsed to int; for example "150" becomes
            // 150, which sendOrderList receives.
            int ecoin = Integer.parseInt(recvEcoin);

            ErolabsMessageSender.getInstance().sendOrderList(ecoin);
        } catch (JSONException e) {
            UjLog.LogErr(CastCountRequest.class.getSimpleName(), e);
        }
    }

    @Override
    public void onResponseError(String error, int errorcode) {

    }

    @Override
    public void onFailure(String error) {

    }
}
