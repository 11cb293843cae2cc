/*
 * Starts one asynchronous consume with prebuilt ConsumeParams on the connection's billing client;
 * the outcome comes back through a ConsumeListener bound to this request.
 */
package com.pribevan.mars.billing.cast;

import com.android.billingclient.api.ConsumeParams;

class ConsumeRequest implements Runnable {
    final BillingClientManager connection;
    final ConsumeParams consumeParams;

    ConsumeRequest(BillingClientManager connection, ConsumeParams consumeParams) {
        this.connection = connection;
        this.consumeParams = consumeParams;
    }

    @Override
    public void run() {
        connection.billingClient.consumeAsync(consumeParams, new ConsumeListener(this));
    }
}
