/*
 * Refreshes or checks the coin balance behind a token, then reports to ErolabsMessageSender
 * through one of two calls chosen by a mode argument. getResponse sends only the token, with cmd
 * 302 and action 3. It also stores the mode and, for "Update_And_Purchase", the extra info and
 * quantity in fields that onComplete reads later. onComplete sorts the status into success, two
 * codes that are still reported, and everything else, which goes to MarsAgentResponseHandler.
 */
package com.pribevan.mars.net.marsagent.cast.cast;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.erolabs.ErolabsMessageSender;
import com.pribevan.mars.net.marsagent.MarsAgentResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class CastUpdatePurchaseRequest extends BatchReplyHandler {
    /**
     * Set by getResponse and read by onComplete, so getResponse must run first or the equals call
     * in onComplete is made on null.
     */
    private String purchaseMode;
    /**
     * quantity and extraInfo are assigned only in "Update_And_Purchase" mode. Otherwise they keep
     * earlier values, 0 and null on a fresh instance, and go unused because sendEcoinUpdate is
     * chosen.
     */
    private int quantity;
    private String extraInfo;

    public CastUpdatePurchaseRequest(int httpRetryMax){
        super(httpRetryMax);
        this.requestCode = 302;
        this.fallbackReplyCode = 303;
    }

    @Override
    public String getResponse() {
        String token = formatArgs[0];
        purchaseMode = formatArgs[1];
        // In this mode formatArgs needs four entries: token, mode, extra info and a numeric
        // quantity such as "3", which is parsed to 3.
        if(purchaseMode.equals("Update_And_Purchase")){
            extraInfo = formatArgs[2];
            String quantityStr = formatArgs[3];
            quantity = Integer.parseInt(quantityStr);
        }

        JSONObject json = new JSONObject();

        try {
            json.put("cmd"          , requestCode);
            json.put("session"      , LoginMgr.Instance().GetLoginSession());
            // Mode, extra info and quantity are not placed in the body; they only steer how the
            // reply is reported locally.
            json.put("action"       , 3);
            json.put("token"        , token);
        } catch (JSONException e) {
            UjLog.LogErr(CastUpdatePurchaseRequest.class.getSimpleName(), e);
        }

        return getTransmitData(json);
    }

    @Override
    public void onComplete() {
        try {
            String recvStatus = lastReplyData.getString("status");
            int status = Integer.parseInt(recvStatus);

            String erolabsResultCode = "";
            int ecoin = 0;

            if (status == 0)
            {
                // Unlike the other cast replies, which read "count", the amount here comes from
                // the "ecoin" field.
                String recvEcoin = lastReplyData.getString("ecoin");
                ecoin = Integer.parseInt(recvEcoin);
            }
            else if (status == 67045)
            {
                erolabsResultCode = lastReplyData.getString("erolabsResultCode");
            }
            else if (status != 67044)
            {
                MarsAgentResponseHandler.handleStatusError(lastReplyData);
                return;
            }

            // 67044 and 67045 are still reported to the manager, with no coin amount
            if (purchaseMode.equals("Update_And_Purchase"))
            {
                // Purchase mode also passes the stored extraInfo and quantity along with the
                // status, result code and amount.
                ErolabsMessageSender.getInstance().sendEcoinCheck(status, erolabsResultCode, ecoin, extraInfo, quantity);
            }
            else
            {
                ErolabsMessageSender.getInstance().sendEcoinUpdate(status, erolabsResultCode, ecoin);
            }
        } catch (JSONException e) {
            UjLog.LogErr(CastUpdatePurchaseRequest.class.getSimpleName(), e);
        }
    }

    @Override
    public void onResponseError(String error, int errorcode) {

    }

    @Override
    public void onFailure(String error) {

    }
}
