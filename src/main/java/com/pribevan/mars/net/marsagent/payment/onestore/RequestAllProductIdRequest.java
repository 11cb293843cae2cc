/*
 * Fetches the full product id list (cmd 111, action 4, no caller arguments) and passes it to
 * UJOneStoreInterface.PassRequestAllProductIDResult. A nonzero status is passed on as a
 * one-element array holding the status text. On success the values of the reply's "list" object
 * become the array, and its keys are dropped.
 */
package com.pribevan.mars.net.marsagent.payment.onestore;

import com.pribevan.mars.OneStore.UJOneStoreInterface;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestAllProductIdRequest extends BatchReplyHandler {
    public RequestAllProductIdRequest(int httpRetryMax){
        super(httpRetryMax);
        this.requestCode = 111;
        this.fallbackReplyCode = 112;
    }

    @Override
    public String getResponse() {
        // No formatArgs are read, so the body carries only cmd, session and action.
        JSONObject json = new JSONObject();

        try {
            json.put("cmd", requestCode);
            json.put("session", LoginMgr.Instance().GetLoginSession());
            json.put("action", 4);
        } catch (JSONException e) {
            UjLog.LogErr(RequestAllProductIdRequest.class.getSimpleName(), e);
        }

        return getTransmitData(json);
    }

    @Override
    public void onComplete() {
        try {
            String recvStatus = lastReplyData.getString("status");
            int status = Integer.parseInt(recvStatus);
            if(status != 0) {
                UJOneStoreInterface.Instance().PassRequestAllProductIDResult(status, new String[]{""+status});
                return;
            }

            JSONObject jsonObject = lastReplyData.getJSONObject("list");
            Iterator keyArray = jsonObject.keys();
            // The array is sized to the key count, so each key fills exactly one slot. An empty
            // list yields a zero-length array that is still passed on with status 0.
            String[] result = new String[jsonObject.length()];

            int i = 0;
            while (keyArray.hasNext())
            {
                // Values are placed in the order keys() returns them. For a list
                // {"a":"p1","b":"p2"} the result holds p1 and p2 but not a or b.
                String key = (String) keyArray.next();
                result[i] = jsonObject.getString(key);
                ++i;
            }
            UJOneStoreInterface.Instance().PassRequestAllProductIDResult(status, result);
        } catch (JSONException e) {
            // A JSONException here, such as a missing "list" object, only logs, and no result is
            // passed on.
            UjLog.LogErr(RequestAllProductIdRequest.class.getSimpleName(), e);
        }
    }

    @Override
    public void onResponseError(String error, int errorcode) {

    }

    @Override
    public void onFailure(String error) {

    }
}
