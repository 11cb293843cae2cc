/*
 * Asks the billing client for product details, not purchases, for the given list through
 * queryProductDetailsAsync, with results going to ProductDetailsListener. The raw list must hold
 * QueryProductDetailsParams.Product entries, as setProductList expects.
 */
package com.pribevan.mars.billing.cast;

import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.List;

class QueryPurchasesTask implements Runnable {
    final BillingClientManager connection;
    final List productList;

    QueryPurchasesTask(BillingClientManager connection, List productList) {
        this.connection = connection;
        this.productList = productList;
    }

    @Override
    public void run() {
        connection.logDebug("Running Query the purchase async");
        QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
        builder.setProductList(productList);
        QueryProductDetailsParams params = builder.build();
        connection.billingClient.queryProductDetailsAsync(params, new ProductDetailsListener(this));
    }
}
