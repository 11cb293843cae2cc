/*
 * Asks the Mars agent for an order list count for a character (cmd 111, action 3) and passes it to
 * PassRequestUJOrderListResult. Both outcomes send a one-element array: the status as text on
 * failure, or the orderListCount string on success. The receiver therefore tells the two apart by
 * the status argument.
 */
package com.pribevan.mars.net.marsagent.payment.onestore;

import com.pribevan.mars.OneStore.UJOneStoreInterface;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestUJOrderListRequest extends BatchReplyHandler {
    public RequestUJOrderListRequest(int httpRetryMax){
        super(httpRetryMax);
        this.requestCode = 111;
        this.fallbackReplyCode = 112;
    }

    @Override
    public String getResponse() {
        // Three arguments are required, in the order server id, character id, character name.
        String serverId = formatArgs[0];
        String characterId = formatArgs[1];
        String characterName = formatArgs[2];
        JSONObject json = new JSONObject();

        try {
            json.put("cmd", requestCode);
            json.put("session", LoginMgr.Instance().GetLoginSession());
            json.put("action", 3);
            // Keys use the serverID and characterID spelling shared by the OneStore requests.
            json.put("serverID", serverId);
            json.put("characterID", characterId);
            json.put("characterName", characterName);
        } catch (JSONException e) {
            UjLog.LogErr(RequestUJOrderListRequest.class.getSimpleName(), e);
        }

        return getTransmitData(json);
    }

    @Override
    public void onComplete() {
        try {
            String recvStatus = lastReplyData.getString("status");
            // Only JSONException is caught, so a non-numeric status leaves onComplete as a
            // NumberFormatException.
            int status = Integer.parseInt(recvStatus);
            if(status != 0) {
                UJOneStoreInterface.Instance().PassRequestUJOrderListResult(status, new String[]{""+status});
                return;
            }

            String orderListCount = lastReplyData.getString("orderListCount");
            // The count is passed exactly as received, unparsed, so "2" stays the string "2".
            UJOneStoreInterface.Instance().PassRequestUJOrderListResult(status, new String[]{orderListCount});
        } catch (JSONException e) {
            // A missing orderListCount only logs, and PassRequestUJOrderListResult is not called
            // for that reply.
            UjLog.LogErr(RequestUJOrderListRequest.class.getSimpleName(), e);
        }
    }

    @Override
    public void onResponseError(String error, int errorcode) {

    }

    @Override
    public void onFailure(String error) {

    }
}
