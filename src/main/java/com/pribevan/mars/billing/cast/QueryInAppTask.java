/*
 * Starts an asynchronous query of owned purchases of the "inapp" type on the connection's billing
 * client, recording the start time so InAppQueryListener can log how long it took.
 */
package com.pribevan.mars.billing.cast;

import com.android.billingclient.api.QueryPurchasesParams;

class QueryInAppTask implements Runnable {

    final BillingClientManager connection;

    QueryInAppTask(BillingClientManager connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        final long startTime = System.currentTimeMillis();
        QueryPurchasesParams.Builder builder = QueryPurchasesParams.newBuilder();
        builder.setProductType("inapp");
        QueryPurchasesParams params = builder.build();
        connection.billingClient.queryPurchasesAsync(params, new InAppQueryListener(this, startTime));
    }
}
