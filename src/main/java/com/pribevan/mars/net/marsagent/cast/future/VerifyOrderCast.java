/*
 * Sends a purchase signature and its original JSON for verification, then reacts to the verdict.
 * getResponse puts the signature, the original JSON and an optional order id, with action 2 and
 * the login session. On status 0, onComplete logs an initiated-checkout event for the productId
 * found under partyTrack. On any other status it shows a failure toast with the code appended and
 * sends the code on channel "2" as a verify-failure message.
 */
package com.pribevan.mars.net.marsagent.cast.future;

import android.os.Bundle;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.facebook.FacebookManager;
import com.pribevan.mars.platform.GooglePlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyOrderCast extends BatchReplyHandler {
    public VerifyOrderCast(int i) {
        super(i);
        this.requestCode = 67;
        this.fallbackReplyCode = 68;
    }

    @Override
    public void onComplete() {
        try {
            int status = Integer.parseInt(this.lastReplyData.getString("status"));
            if (status == 0) {
                // Unlike TrackPurchaseCast, productId is read with getString, so a missing
                // productId throws JSONException and no event is logged.
                String productId = this.lastReplyData.getJSONObject("partyTrack").getString("productId");
                Bundle bundle = new Bundle();
                bundle.putString("fb_content_type", "product");
                bundle.putString("fb_content_id", productId);
                bundle.putInt("fb_num_items", 1);
                bundle.putInt("fb_payment_info_available", 1);
                bundle.putString("fb_currency", "TWD");
                FacebookManager.getInstance().logEvent("fb_mobile_initiated_checkout", bundle);
            } else {
                // 67013 only adds an error log; the toast and the message below follow for it and
                // for every other nonzero status, so status 67013 sends "67013".
                if (status == 67013) {
                    UjLog.LogErr("STATUS_UPDATE_UJ_ORDER_FAIL (code = " + status + ")");
                }
                UjTools.SafeToast(UjTools.GetStringResource("VerifyOrderFail") + status);
                // Concatenating with "" turns the numeric status into the string the message array
                // needs.
                MarsMain.Instance().SendMessage("2", GooglePlatform.GOOGLE_PLATFORM_VERIFY_FAIL_MSG, new String[]{"" + status});
            }
        } catch (JSONException e) {
            UjLog.LogErr(VerifyOrderCast.class.getSimpleName(), e);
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
        String signature = this.formatArgs[0];
        String originalJson = this.formatArgs[1];
        String order = "";
        // The order id is optional; with exactly two arguments it is sent as "".
        if (this.formatArgs.length > 2) {
            order = this.formatArgs[2];
        }
        JSONObject response = new JSONObject();
        try {
            response.put("cmd", this.requestCode);
            response.put("session", LoginMgr.Instance().GetLoginSession());
            response.put("action", 2);
            response.put("signature", signature);
            response.put("originalJson", originalJson);
            response.put("order", order);
        } catch (JSONException e) {
            UjLog.LogErr(VerifyOrderCast.class.getSimpleName(), e);
        }
        return getTransmitData(response);
    }
}
