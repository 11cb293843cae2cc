/*
 * Receives the answer to an in-app purchase query and logs its response code, purchase count and
 * elapsed time. It then passes the result and list unchanged to the connection listener's
 * onPurchasesQueried.
 */
package com.pribevan.mars.billing.cast;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

class InAppQueryListener implements PurchasesResponseListener {
    final QueryInAppTask task;
    final long startTime;

    InAppQueryListener(QueryInAppTask task, long startTime) {
        this.task = task;
        this.startTime = startTime;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        task.connection.logDebug("Query purchase was successful.");
        task.connection.logDebug("Querying in-app result code: " + billingResult.getResponseCode() + " res: " + list.size());
        // startTime is taken just before queryPurchasesAsync, so a start of 1000 and a callback at
        // 1250 logs 250ms.
        task.connection.logDebug("Querying purchases elapsed time: " + (System.currentTimeMillis()- startTime) + "ms");
        task.connection.listener.onPurchasesQueried(billingResult, list);
    }
}
