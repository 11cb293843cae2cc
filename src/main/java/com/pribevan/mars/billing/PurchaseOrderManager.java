/*
 * Runs purchases through a server check in rounds. Purchases collected by addIncomingPurchase go
 * out as an order-ID-to-product map with command 37. processPurchases then reads a status map and
 * a design ID map, hands codes 60 and 100 to processRestoredPurchases, and keeps the rest pending,
 * announcing them with a payload. sendByIds or sendAllReady moves pending purchases into a send
 * queue, and sendNext sends one per command 38. Each onSendComplete marks it done and sends the
 * next, handing the done ones over once the queue empties.
 */
package com.pribevan.mars.billing;

import com.android.billingclient.api.Purchase;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.net.NetworkAgentManager;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.platform.GooglePlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseOrderManager {
    private List<Purchase> incomingPurchases = new ArrayList<>();
    private List<Purchase> completedPurchases = new ArrayList<>();
    /**
     * Purchases the server has not marked done, waiting for sendByIds or sendAllReady to select
     * them.
     */
    private List<Purchase> pendingSend = new ArrayList<>();
    /**
     * Selected purchases, sent one at a time from the front; currentPurchase holds the one last
     * sent.
     */
    private List<Purchase> readyToSend = new ArrayList<>();
    private Map<String, String> designIds = new HashMap<>();
    /**
     * The purchase whose command 38 has been sent and whose onSendComplete has not yet arrived.
     */
    private Purchase currentPurchase = null;

    private static PurchaseOrderManager instance;

    /**
     * Only pending purchases that have a design ID entry go into the payload, keyed by getOrderId() with
     * the first product ID. For example, two pending and one mapped gives one entry.
     */
    private String buildSendPayload() {
        JSONObject sendPayload = new JSONObject();
        try {
            for (int i = 0; i < pendingSend.size(); ++i) {
                Purchase purchase = pendingSend.get(i);

                if( designIds.containsKey( purchase.getOrderId() ) ) {
                    JSONObject payloadItem = new JSONObject();
                    payloadItem.put("productID", purchase.getSkus().get(0));
                    payloadItem.put("designID", designIds.get( purchase.getOrderId() ) );

                    sendPayload.put(purchase.getOrderId(), payloadItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendPayload.toString();
    }

    public static PurchaseOrderManager getInstance() {
        if(instance == null) {
            instance = new PurchaseOrderManager();
        }
        return instance;
    }

    public void sendNext() {
        if( readyToSend.size() <= 0 ) {
            return;
        }

        currentPurchase = readyToSend.remove(0);
        String gameid = GoogleBillingManager.getInstance().getGameId();
        String server = GoogleBillingManager.getInstance().getServerId();
        String role = GoogleBillingManager.getInstance().getRoleId();
        // Arguments go in the order game, server, role, signature, original JSON; the three IDs
        // are read from GoogleBillingManager at send time, not when the purchase was queued.
        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 38, new String[]{gameid, server, role, currentPurchase.getSignature(), currentPurchase.getOriginalJson()});
    }

    public void sendIncomingPurchases() {
        if( incomingPurchases.size() <= 0 ) {
            return;
        }

        // Duplicate getOrderId() values collapse into one entry, and the last purchase's first product
        // wins.
        Map<String, String> sendOrder = new HashMap<>();
        for(int i = 0; i < incomingPurchases.size(); ++i) {
            Purchase purchase = incomingPurchases.get(i);
            sendOrder.put( purchase.getOrderId(), purchase.getSkus().get(0) );
        }

        JSONObject sendPayload = new JSONObject( sendOrder );
        // incomingPurchases is not cleared here; processPurchases reads and clears it.
        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 37, new String[]{sendPayload.toString()});
    }

    public void addIncomingPurchase(Purchase purchase) {
        incomingPurchases.add( purchase );
    }

    public void processPurchases(Map<String,String> status,Map<String,String> designIds) {
        // Each round starts from empty lists and design IDs, so only the current incomingPurchases
        // feed it.
        pendingSend.clear();
        completedPurchases.clear();
        readyToSend.clear();
        this.designIds.clear();

        for(int i = 0; i < incomingPurchases.size(); ++i) {
            Purchase purchase = incomingPurchases.get(i);

            if( status.containsKey( purchase.getOrderId() ) ) {
                // For example, status {A: 60, B: 20} with incoming A, B and C puts A in completed,
                // B in pending with its design ID, and only logs C. A non-numeric code throws
                // NumberFormatException before incomingPurchases is cleared.
                int code = Integer.parseInt( status.get( purchase.getOrderId() ) );
                if( code == 60 || code == 100 ) {
                    completedPurchases.add( purchase );
                } else {
                    pendingSend.add( purchase );
                    this.designIds.put( purchase.getOrderId() , designIds.get( purchase.getOrderId() ) );
                }
            } else {
                UjLog.LogWarn("can't find " + purchase.getOrderId() + " info");
            }
        }
        // Purchases with no status entry are kept nowhere after this.
        incomingPurchases.clear();

        if( completedPurchases.size() > 0 ) {
            GoogleBillingManager.getInstance().processRestoredPurchases(new ArrayList<>(completedPurchases));
            completedPurchases.clear();
        }

        if( pendingSend.size() > 0 ) {
            MarsMain.Instance().SendMessage("2", GooglePlatform.GOOGLE_PLATFORM_GPP_SEND_ORDER_INFO, new String[]{buildSendPayload()});
        }
    }

    public void sendByIds(String[] ids) {
        if(pendingSend.size() <= 0) {
            return;
        }

        // The chosen purchases replace the send queue in the order of ids; for example, pending A,
        // B, C with ids C, A, X queues C then A, leaves B pending and ignores X.
        readyToSend.clear();
        for(int i=0; i<ids.length; ++i) {
            for(int j=0; j<pendingSend.size(); ++j) {
                Purchase purchase = pendingSend.get(j);
                if( purchase.getOrderId().equals( ids[i] ) ) {
                    readyToSend.add( purchase );
                    break;
                }
            }
        }

        pendingSend.removeAll(readyToSend);
        sendNext();
    }

    public int getConsumeQueueSize() {
        // The purchase already sent and awaiting onSendComplete is not counted.
        return readyToSend.size();
    }

    public void onSendComplete() {
        if( currentPurchase != null ) {
            completedPurchases.add(currentPurchase);
            currentPurchase = null;
        }

        // Once the queue is empty, processRestoredPurchases is called even when nothing completed,
        // then with an empty list.
        if( readyToSend.size() > 0 ) {
            sendNext();
        } else {
            GoogleBillingManager.getInstance().processRestoredPurchases(new ArrayList<>(completedPurchases));
            completedPurchases.clear();
        }
    }

    public void sendAllReady() {
        if(pendingSend.size() <= 0) {
            return;
        }

        readyToSend.clear();
        readyToSend.addAll( pendingSend );
        pendingSend.clear();
        sendNext();
    }
}
