/*
 * Builds a create-order request from five positional arguments and reacts to its reply.
 * getResponse reads formatArgs in fixed order (item id, server id, character id, character name,
 * extra information), packs them with action 1 and the login session into a JSON object, and
 * passes it to getTransmitData. onComplete later reads the reply held in lastReplyData. On status
 * 0 it only checks for an spToken and logs an error when it is absent. Any other status shows a
 * toast with the failure text followed by the numeric code.
 */
package com.pribevan.mars.net.marsagent.cast.future;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.BatchReplyHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderCast extends BatchReplyHandler {
    /**
     * Request code 67 and fallback reply code 68 are also used by the order-list and verify-order
     * handlers; the action field in the request is what tells the three apart.
     */
    public CreateOrderCast(int i) {
        super(i);
        this.requestCode = 67;
        this.fallbackReplyCode = 68;
    }

    @Override
    public void onComplete() {
        try {
            // The status arrives as a string, so non-numeric text throws NumberFormatException,
            // which the JSONException handler below does not catch; a missing key throws
            // JSONException and is only logged.
            int status = Integer.parseInt(this.lastReplyData.getString("status"));
            if (status == 0) {
                this.lastReplyData.getString("ujOrderId");
                this.lastReplyData.getString("productId");
                UjTools.getSHA256(LoginMgr.Instance().GetPlayerID());
                // optString with a "" default treats a missing key and an empty value the same
                // way.
                if (this.lastReplyData.optString("spToken", "").equals("")) {
                    UjLog.LogErr("Missing [spToken] on CreateUJOrder...", true);
                }
                return;
            }
            if (status == 67005) {
                UjLog.LogErr("STATUS_CREATE_UJ_ORDER_FAIL (code = " + status + ")");
            }
            // Reached for every nonzero status, including 67005; for example, status 67005 first
            // logs an error and then toasts the resource text with "67005" appended.
            UjTools.SafeToast(UjTools.GetStringResource("CreateOrderFail") + status);
        } catch (JSONException e) {
            UjLog.LogErr(CreateOrderCast.class.getSimpleName(), e);
        }
    }

    @Override
    public void onFailure(String message) {
    }

    @Override
    public void onResponseError(String message, int code) {

    }


    @Override
    public String getResponse() {
        // Fewer than five arguments throws ArrayIndexOutOfBoundsException here, before any request
        // is built.
        String itemId = this.formatArgs[0];
        String serverId = this.formatArgs[1];
        String characterId = this.formatArgs[2];
        String characterName = this.formatArgs[3];
        String extraInformation = this.formatArgs[4];
        JSONObject response = new JSONObject();
        try {
            response.put("cmd", this.requestCode);
            response.put("session", LoginMgr.Instance().GetLoginSession());
            response.put("action", 1);
            // Integer.valueOf throws NumberFormatException for a non-numeric item id, and that
            // exception escapes the JSONException handler.
            response.put("itemId", Integer.valueOf(itemId));
            response.put("serverID", serverId);
            response.put("characterID", characterId);
            response.put("characterName", characterName);
            response.put("extraInformation", extraInformation);
            response.put("platform", 1);
        } catch (JSONException e) {
            UjLog.LogErr(CreateOrderCast.class.getSimpleName(), e);
        }
        return getTransmitData(response);
    }
}
