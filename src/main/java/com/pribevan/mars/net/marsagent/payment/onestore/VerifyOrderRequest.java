/*
 * Sends a signature and a JSON string from the caller to the Mars agent (cmd 111, action 2) and
 * reports the outcome through PassVerifyOrderResult. Success passes the reply's orderListCount as
 * a one-element array. A nonzero status shows a toast and passes the status text. Response errors
 * and failures pass -1 with {"-1"}.
 */
package com.pribevan.mars.net.marsagent.payment.onestore;

import com.pribevan.mars.OneStore.UJOneStoreInterface;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.BatchReplyHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyOrderRequest extends BatchReplyHandler {
    public VerifyOrderRequest(int httpRetryMax){
        super(httpRetryMax);
        this.requestCode = 111;
        this.fallbackReplyCode = 112;
    }

    @Override
    public String getResponse() {
        // Two arguments are required, signature then JSON text. originalJson is put as a String,
        // so the body carries it as a quoted string rather than a nested object.
        String signature = formatArgs[0];
        String originalJson = formatArgs[1];
        JSONObject json = new JSONObject();

        try {
            json.put("cmd", requestCode);
            json.put("session", LoginMgr.Instance().GetLoginSession());
            json.put("action", 2);
            json.put("signature", signature);
            json.put("originalJson", originalJson);
        } catch (JSONException e) {
            UjLog.LogErr(VerifyOrderRequest.class.getSimpleName(), e);
        }

        return getTransmitData(json);
    }

    @Override
    public void onComplete() {
        try {
            String recvStatus = lastReplyData.getString("status");
            int status = Integer.parseInt(recvStatus);
            if(status != 0) {
                // Unlike CreateOrderRequest, this toast omits the status and is shown for every
                // nonzero status.
                UjTools.SafeToast(UjTools.GetStringResource("VerifyOrderFail"));
                UJOneStoreInterface.Instance().PassVerifyOrderResult(status, new String[]{""+status});
                return;
            }

            // Success reports the same orderListCount field that RequestUJOrderListRequest reads,
            // passed on unparsed.
            String orderListCount = lastReplyData.getString("orderListCount");
            UJOneStoreInterface.Instance().PassVerifyOrderResult(status, new String[]{orderListCount});
        } catch (JSONException e) {
            UjLog.LogErr(VerifyOrderRequest.class.getSimpleName(), e);
        }
    }

    @Override
    public void onResponseError(String error, int errorcode) {
        // A reply error gets status -1 and {"-1"}, the same values onFailure sends.
        UJOneStoreInterface.Instance().PassVerifyOrderResult(-1, new String[]{"-1"});
    }

    @Override
    public void onFailure(String error) {
        UJOneStoreInterface.Instance().PassVerifyOrderResult(-1, new String[]{"-1"});
    }
}
