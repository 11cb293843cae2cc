/*
 * Starts one purchase for the given order and product through manager.startPurchase, using the
 * manager's current game, server and role IDs and billing country. A result of -1 shows a failure
 * toast and sends a purchase-fail message with code 67005.
 */
package com.pribevan.mars.billing;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.platform.GooglePlatform;

/**
 * 開始購買工作
 */
class PurchaseTask implements Runnable {
    final GoogleBillingManager manager;
    final String orderId;
    final String productId;

    PurchaseTask(GoogleBillingManager manager, String orderId, String productId) {
        this.manager = manager;
        this.orderId = orderId;
        this.productId = productId;
    }

    @Override
    public void run() {
        int responseCode = 0;
        responseCode = manager.startPurchase(
                orderId,
                manager.gameId,
                manager.serverId,
                manager.roleId,
                productId,
                manager.billingCountry);
        if (responseCode == -1) {
            // %S upper-cases the resource text before the code is appended.
            UjTools.SafeToast(String.format("%S%S", UjTools.GetStringResource("PurchaseFail"), 67005));
            MarsMain.Instance().SendMessage("2", GooglePlatform.GOOGLE_PLATFORM_PURCHASE_FAIL_MSG, new String[]{String.valueOf(67005)});
        }
        // Cleared after startPurchase returns, whatever its result.
        manager.billingFlowBusy = false;
    }
}
