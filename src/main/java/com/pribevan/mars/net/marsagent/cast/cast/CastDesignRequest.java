/*
 * Submits a design purchase for a character and reports the outcome to ErolabsMessageSender.
 * getResponse sends cmd 302 with action 1 plus six caller arguments, and records the design id in
 * a field. onComplete reads the reply status: on success it collects the result code and count,
 * and it hands any other status to MarsAgentResponseHandler. In both cases it then calls
 * sendPurchaseResult. The designId field links the two methods, so getResponse has to run before
 * onComplete for the reported id to match the request.
 */
package com.pribevan.mars.net.marsagent.cast.cast;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.erolabs.ErolabsMessageSender;
import com.pribevan.mars.net.marsagent.MarsAgentResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class CastDesignRequest extends BatchReplyHandler {
    /**
     * Holds "0" until getResponse copies formatArgs[0] in; onComplete reports whatever value is
     * here at that time.
     */
    private String designId = "0";

    public CastDesignRequest(int httpRetryMax){
        super(httpRetryMax);
        this.requestCode = 302;
        this.fallbackReplyCode = 303;
    }

    @Override
    public String getResponse() {
        // Argument order is design id, access token, server id, character id, character name, user
        // id; all six entries are required.
        designId                =formatArgs[0];
        String accessToken      =formatArgs[1];
        String serverId         =formatArgs[2];
        String characterId      =formatArgs[3];
        String characterName    =formatArgs[4];
        String userId           =formatArgs[5];

        JSONObject json = new JSONObject();

        try {
            json.put("cmd"          , requestCode);
            json.put("session"      , LoginMgr.Instance().GetLoginSession());
            json.put("action"       , 1);
            json.put("designId"     , designId);
            json.put("token"        , accessToken);
            json.put("serverId"     , serverId);
            json.put("characterId"  , characterId);
            json.put("characterName", characterName);
            json.put("userId"       , userId);
        } catch (JSONException e) {
            UjLog.LogErr(CastDesignRequest.class.getSimpleName(), e);
        }

        return getTransmitData(json);
    }

    @Override
    public void onComplete() {
        try {
            String recvStatus = lastReplyData.getString("status");
            int status = Integer.parseInt(recvStatus);
            // These defaults are what a nonzero status reports: for status 5, sendPurchaseResult
            // receives (5, "", designId, 0).
            String erolabsResultCode = "";
            int ecoin = 0;
            if (status == 0){
                // Both fields are read only on status 0; a missing one throws JSONException, which
                // skips sendPurchaseResult and only logs.
                erolabsResultCode = lastReplyData.getString("erolabsResultCode");
                String recvEcoin = lastReplyData.getString("count");
                ecoin = Integer.parseInt(recvEcoin);
            }
            else {
                MarsAgentResponseHandler.handleStatusError(lastReplyData);
            }

            // the result is reported on failure too
            ErolabsMessageSender.getInstance().sendPurchaseResult(status, erolabsResultCode, designId, ecoin);
        } catch (JSONException e) {
            UjLog.LogErr(CastDesignRequest.class.getSimpleName(), e);
        }
    }

    @Override
    public void onResponseError(String error, int errorcode) {

    }

    @Override
    public void onFailure(String error) {

    }
}
