package com.pribevan.mars.billing;

import com.android.billingclient.api.Purchase;
import com.pribevan.mars.core.common.utils.UjLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 購買隊列
 */
class PurchaseQueue {
    /**
     * Queued purchases are keyed by getPurchaseToken() for phases. A phase entry outlives polling and is cleared
     * only by clear().
     */
    private List<Purchase> queue = new ArrayList<>();
    private Map<String, Integer> phases = new HashMap<>();
    private Purchase currentPurchase = null;

    public PurchaseQueue() {
        clear();
    }

    /**
     * 獲取token 工作進行到第幾階段
     *
     * @param token purchase.getPurchaseToken()
     * @return phase
     */
    public int getPhase(String token) {
        // A token that was never added reports phase 0.
        int currentPhase = 0;
        if (phases.containsKey(token)) {
            currentPhase = phases.get(token);
        }
        return currentPhase;
    }

    public void clear() {
        phases.clear();
        queue.clear();
        currentPurchase = null;
    }

    /**
     * Re-adding a purchase already queued only updates its phase, so each getPurchaseToken() appears at most once
     * in the queue.
     */
    public void addPurchase(Purchase purchase, int phase) {
        boolean isNewPurchase = true;
        for (Purchase item : queue) {
            if (item.getPurchaseToken().equals(purchase.getPurchaseToken())) {
                UjLog.LogDebug("update new phase: " + phase);
                isNewPurchase = false;
                break;
            }
        }
        if (isNewPurchase) {
            queue.add(purchase);
        }
        phases.put(purchase.getPurchaseToken(), phase);
    }

    /**
     * Takes from the head of the queue in first-in, first-out order. An empty queue resets the
     * current purchase to null.
     */
    public Purchase pollPurchase() {
        if (queue.size() > 0) {
            currentPurchase = queue.get(0);
            queue.remove(0);
            return currentPurchase;
        } else {
            currentPurchase = null;
            return null;
        }
    }

    public int pendingCount() {
        return queue.size();
    }

    public boolean canProceed() {
        for (Purchase item : queue) {
            // 任一筆處於第 5 階段時暫停整個隊列
            if (getPhase(item.getPurchaseToken()) == 5) {
                return false;
            }
        }
        return true;
    }
}
