/*
 * Sends a purchase-order request and reports its outcome to PlatformMgr.OnCreateUjOrder.
 * getResponse reads eight positional arguments and sends them with action 30. It also stores the
 * platform argument in the platform field, which every later callback passes back, so getResponse
 * must run before a reply arrives. On success onComplete forwards the order id, the product id and
 * two profile identifiers. On a nonzero status it forwards that status with empty strings. Service
 * errors, failures and response errors forward the fixed codes 41008, 41006 and 41007.
 */
package com.pribevan.mars.net.marsagent.cast.future;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.platform.PlatformMgr;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseOrderCast extends BatchReplyHandler {

    /**
     * Stays zero until getResponse parses the platform argument, and keeps its previous value when
     * getResponse takes the out-of-bounds path.
     */
    private int platform;

    public PurchaseOrderCast(int i) {
        super(i);
        this.requestCode = 124;
        this.fallbackReplyCode = 1241;
    }

    private void notifyOrder(int i) {
        // An empty order id and an empty extras array mark a result that carries no order data.
        PlatformMgr.Instance().OnCreateUjOrder(this.platform, i, "", new String[0]);
    }

    @Override
    public void onServiceError() {
        UjLog.LogWarn("OnServiceError, cmd = " + this.commandId);
        notifyOrder(41008);
    }

    @Override
    public void onComplete() {
        // All four start as "", so a nonzero status still forwards a three-element array of empty
        // strings; for example, status 5 gives order id "" and extras ("", "", "").
        String orderId = "";
        String productId = orderId;
        String profileId = productId;
        String accountId = profileId;
        try {
            int status = Integer.parseInt(this.lastReplyData.getString("status"));
            if (status == 0) {
                orderId = this.lastReplyData.getString("ujOrderId");
                productId = this.lastReplyData.getString("productId");
                profileId = this.lastReplyData.getString("ObfuscatedProfileId");
                accountId = this.lastReplyData.getString("ObfuscatedAccountId");
            }
            // Called for zero and nonzero statuses alike; only a JSONException from a missing key
            // skips it, and then no result is forwarded at all.
            PlatformMgr.Instance().OnCreateUjOrder(this.platform, status, orderId, new String[]{productId, profileId, accountId});
        } catch (JSONException e) {
            UjLog.LogErr(PurchaseOrderCast.class.getSimpleName(), e);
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
        JSONObject response = new JSONObject();
        try {
            // All eight reads happen before any put, so with fewer than eight arguments the catch
            // below is reached while the JSON object is still empty, and that empty object is
            // transmitted.
            String designId = this.formatArgs[0];
            String serverId = this.formatArgs[1];
            String characterId = this.formatArgs[2];
            String characterName = this.formatArgs[3];
            String extraInformation = this.formatArgs[4];
            String paySource = this.formatArgs[5];
            String platformArg = this.formatArgs[6];
            String customObj = this.formatArgs[7];
            response.put("cmd", this.requestCode);
            response.put("session", LoginMgr.Instance().GetLoginSession());
            response.put("action", 30);
            response.put("designId", Integer.valueOf(designId));
            response.put("serverID", serverId);
            response.put("characterID", characterId);
            response.put("characterName", characterName);
            response.put("extraInformation", extraInformation);
            response.put("paySource", paySource);
            response.put("platform", platformArg);
            response.put("customObj", customObj);
            // Parsed after the fields are put, so a non-numeric platform argument throws
            // NumberFormatException out of getResponse and nothing is transmitted.
            this.platform = Integer.valueOf(platformArg).intValue();
        } catch (JSONException e) {
            UjLog.LogErr(PurchaseOrderCast.class.getSimpleName(), e);
        }
        catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return getTransmitData(response);
   }
}
