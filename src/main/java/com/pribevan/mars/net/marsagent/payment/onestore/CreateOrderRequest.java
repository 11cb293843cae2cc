/*
 * Creates a store order on the Mars agent (cmd 111, action 1) and passes the result to
 * UJOneStoreInterface.PassCreateOrderResult. On success onComplete sends a two-element array of
 * product id and order id. On a nonzero status it sends a one-element array holding the status as
 * text. The two error callbacks report -1 in that same one-element shape, so success sends two
 * elements and every reported failure sends one.
 */
package com.pribevan.mars.net.marsagent.payment.onestore;

import com.pribevan.mars.OneStore.UJOneStoreInterface;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.BatchReplyHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderRequest extends BatchReplyHandler {
    public CreateOrderRequest(int httpRetryMax){
        super(httpRetryMax);
        this.requestCode = 111;
        this.fallbackReplyCode = 112;
    }

    @Override
    public String getResponse() {
        // Five arguments are required: item id, server id, character id, character name, extra
        // information.
        String itemId = formatArgs[0];
        String serverId = formatArgs[1];
        String characterId = formatArgs[2];
        String characterName = formatArgs[3];
        String extraInformation = formatArgs[4];
        JSONObject json = new JSONObject();

        try {
            json.put("cmd", requestCode);
            json.put("session", LoginMgr.Instance().GetLoginSession());
            json.put("action", 1);
            // itemId is sent as a JSON number, for example "1024" becomes 1024. Non-numeric text
            // throws NumberFormatException, which the JSONException catch does not handle.
            json.put("itemId", Integer.valueOf(itemId));
            // The OneStore requests spell these keys serverID and characterID, unlike the serverId
            // and characterId of the cast requests.
            json.put("serverID", serverId);
            json.put("characterID", characterId);
            json.put("characterName", characterName);
            json.put("extraInformation", extraInformation);
        } catch (JSONException e) {
            UjLog.LogErr(CreateOrderRequest.class.getSimpleName(), e);
        }

        return getTransmitData(json);
    }

    @Override
    public void onComplete() {
        try {
            String recvStatus = lastReplyData.getString("status");
            int status = Integer.parseInt(recvStatus);
            if(status != 0) {
                // status 67041 is passed on without a toast
                if(status != 67041){
                    // The toast appends the raw status to the localized text. For status 67050 it
                    // shows the CreateOrderFail string followed by 67050, and the result array
                    // becomes {"67050"}.
                    UjTools.SafeToast(UjTools.GetStringResource("CreateOrderFail")+status);
                }
                UJOneStoreInterface.Instance().PassCreateOrderResult(status, new String[]{""+status});
                return;
            }

            String productId = lastReplyData.getString("productId");
            String ujOrderId = lastReplyData.getString("ujOrderId");

            UJOneStoreInterface.Instance().PassCreateOrderResult(status, new String[]{productId, ujOrderId});
        } catch (JSONException e) {
            // A missing productId or ujOrderId only logs here, so PassCreateOrderResult is not
            // called for that reply.
            UjLog.LogErr(CreateOrderRequest.class.getSimpleName(), e);
        }
    }

    /**
     * Errors pass -1 with the one-element array {"-1"}, the shape a status failure sends.
     */
    @Override
    public void onResponseError(String error, int errorcode) {
        UJOneStoreInterface.Instance().PassCreateOrderResult(-1, new String[]{"-1"});
    }

    @Override
    public void onFailure(String error) {
        // A transport failure reports the same -1 result as a response error, so the receiver sees
        // one shape for both.
        UJOneStoreInterface.Instance().PassCreateOrderResult(-1, new String[]{"-1"});
    }
}
