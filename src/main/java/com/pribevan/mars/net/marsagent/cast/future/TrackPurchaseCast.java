/*
 * Sends a purchase-tracking request and, on a successful reply, logs an initiated-checkout event
 * through FacebookManager. getResponse puts five positional arguments with action 25 and a fixed
 * pay source of 1. On status 0, onComplete takes productId from the partyTrack object in
 * lastReplyData. It then builds the event bundle with one item and a fixed TWD currency code.
 */
package com.pribevan.mars.net.marsagent.cast.future;

import android.os.Bundle;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.facebook.FacebookManager;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackPurchaseCast extends BatchReplyHandler {

    public TrackPurchaseCast(int i) {
        super(i);
        this.requestCode = 113;
        this.fallbackReplyCode = 1131;
    }

    // Result codes are not forwarded for this request.
    private void notifyOrder(int i) {
    }

    @Override
    public void onServiceError() {
        UjLog.LogWarn("OnServiceError, cmd = " + this.commandId);
        notifyOrder(41008);
    }

    @Override
    public void onComplete() {
        try {
            // Any nonzero status ends here with no log and no event.
            if (Integer.parseInt(this.lastReplyData.getString("status")) == 0) {
                // getJSONObject throws if partyTrack is missing, which lands in the catch below; a
                // missing productId inside it only yields "", and the event is still logged with
                // an empty content id.
                JSONObject partyTrack = this.lastReplyData.getJSONObject("partyTrack");
                String productId = partyTrack.optString("productId", "");
                partyTrack.optString("ujOrderId", "");
                // getInt throws JSONException when orderListCount is missing or not numeric, so
                // such a reply logs no event.
                this.lastReplyData.getInt("orderListCount");
                this.lastReplyData.optString("purchaseToken", "");
                Bundle bundle = new Bundle();
                bundle.putString("fb_content_type", "product");
                bundle.putString("fb_content_id", productId);
                // The event always reports one item and payment info as available, whatever the
                // order contained.
                bundle.putInt("fb_num_items", 1);
                bundle.putInt("fb_payment_info_available", 1);
                bundle.putString("fb_currency", "TWD");
                FacebookManager.getInstance().logEvent("fb_mobile_initiated_checkout", bundle);
            }
        } catch (JSONException e) {
            notifyOrder(41005);
            UjLog.LogErr(TrackPurchaseCast.class.getSimpleName(), e);
        }
    }

    @Override
    public void onFailure(String message) {
        notifyOrder(41006);
    }

    @Override
    public void onResponseError(String message, int code) {
        notifyOrder(41007);
    }

    @Override
    public String getResponse() {
        String token = this.formatArgs[0];
        String order = this.formatArgs[1];
        String clientStatus = this.formatArgs[2];
        String serverId = this.formatArgs[3];
        String characterId = this.formatArgs[4];
        JSONObject response = new JSONObject();
        try {
            response.put("cmd", this.requestCode);
            response.put("session", LoginMgr.Instance().GetLoginSession());
            response.put("action", 25);
            response.put("token", token);
            response.put("order", order);
            response.put("c_status", clientStatus);
            // Pay source is fixed at 1 here, while PurchaseOrderCast takes it from its arguments.
            response.put("pay_source", 1);
            // The keys here are serverId and characterId, spelled differently from serverID and
            // characterID in the other handlers of this package.
            response.put("serverId", serverId);
            response.put("characterId", characterId);
        } catch (JSONException e) {
            UjLog.LogErr(TrackPurchaseCast.class.getSimpleName(), e);
        }
        return getTransmitData(response);
    }
}
