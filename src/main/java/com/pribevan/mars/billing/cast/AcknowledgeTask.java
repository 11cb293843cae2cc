/*
 * Acknowledges one purchase: builds AcknowledgePurchaseParams from the stored token and calls
 * acknowledgePurchase on the connection's billing client. The answer arrives later through an
 * AcknowledgeListener that reports it with the same token.
 */
package com.pribevan.mars.billing.cast;

import com.android.billingclient.api.AcknowledgePurchaseParams;

class AcknowledgeTask implements Runnable {
    final BillingClientManager connection;
    final String purchaseToken;

    AcknowledgeTask(BillingClientManager connection, String purchaseToken) {
        this.connection = connection;
        this.purchaseToken = purchaseToken;
    }

    @Override
    public void run() {
        connection.logDebug("acknowledgePurchase ");
        AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
        builder.setPurchaseToken(purchaseToken);
        AcknowledgePurchaseParams params = builder.build();
        connection.billingClient.acknowledgePurchase(params, new AcknowledgeListener(this));
    }
}
