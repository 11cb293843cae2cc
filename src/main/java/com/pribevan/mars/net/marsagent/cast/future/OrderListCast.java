/*
 * Requests the order list for one character and relays the count from the reply to a platform
 * channel. getResponse packs server id, character id and character name from formatArgs with
 * action 5 and the login session. On status 0, onComplete reads orderListCount from lastReplyData
 * and sends it through MarsMain.SendMessage. The channel is chosen by whether Google billing has
 * initialized at the time the reply arrives. A nonzero status is dropped with no log or toast.
 */
package com.pribevan.mars.net.marsagent.cast.future;

import com.pribevan.mars.billing.GoogleBillingManager;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.BatchReplyHandler;
import com.pribevan.mars.platform.GooglePlatform;
import com.pribevan.mars.platform.PribevanPlatform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the order list and forwards only the count, to the Google or Pribevan platform depending
 * on the active billing.
 */
public class OrderListCast extends BatchReplyHandler {
    public OrderListCast(int i) {
        super(i);
        this.requestCode = 67;
        this.fallbackReplyCode = 68;
    }

    @Override
    public void onComplete() {
        try {
            // parseInt on the status string throws NumberFormatException for non-numeric text,
            // which the JSONException handler does not catch.
            if (Integer.parseInt(this.lastReplyData.getString("status")) == 0) {
                // Channel "3" with the Pribevan message when Google billing is off, channel "2"
                // with the Google message otherwise.
                if (!GoogleBillingManager.getInstance().isInitialized()) {
                    // The count is read inside each branch, so a reply without orderListCount
                    // throws JSONException and nothing is sent on either channel.
                    MarsMain.Instance().SendMessage("3", PribevanPlatform.PRIBEVAN_PLATFORM_SEND_UJ_ORDER_LIST, new String[]{this.lastReplyData.getString("orderListCount")});
                } else {
                    MarsMain.Instance().SendMessage("2", GooglePlatform.GOOGLE_PLATFORM_SEND_UJ_ORDER_LIST, new String[]{this.lastReplyData.getString("orderListCount")});
                }
            }
        } catch (JSONException e) {
            UjLog.LogErr(OrderListCast.class.getSimpleName(), e);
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
        // Expects at least three arguments; fewer throws ArrayIndexOutOfBoundsException before the
        // request object is built.
        String serverId = this.formatArgs[0];
        String characterId = this.formatArgs[1];
        String characterName = this.formatArgs[2];
        JSONObject response = new JSONObject();
        try {
            response.put("cmd", this.requestCode);
            response.put("session", LoginMgr.Instance().GetLoginSession());
            // Action 5 is what distinguishes this request from the create (action 1) and verify
            // (action 2) requests that use the same code 67.
            response.put("action", 5);
            response.put("serverID", serverId);
            response.put("characterID", characterId);
            response.put("characterName", characterName);
        } catch (JSONException e) {
            UjLog.LogErr(OrderListCast.class.getSimpleName(), e);
        }
        return getTransmitData(response);
    }
}
