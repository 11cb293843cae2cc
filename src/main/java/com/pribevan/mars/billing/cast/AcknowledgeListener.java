/*
 * Relays the acknowledge result from the billing client to the connection listener's
 * onAcknowledgeResult, pairing it with the purchase token held by the AcknowledgeTask that made
 * the request.
 */
package com.pribevan.mars.billing.cast;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

class AcknowledgeListener implements AcknowledgePurchaseResponseListener {

    final AcknowledgeTask task;

    AcknowledgeListener(AcknowledgeTask task) {
        this.task = task;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        task.connection.listener.onAcknowledgeResult(billingResult, task.purchaseToken);
    }
}
