/*
 * Receives product detail results, hands them to the connection listener's
 * onProductDetailsResponse, and then logs each detail when the response code is 0.
 */
package com.pribevan.mars.billing.cast;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.List;

class ProductDetailsListener implements ProductDetailsResponseListener {

    final QueryPurchasesTask task;

    ProductDetailsListener(QueryPurchasesTask task) {
        this.task = task;

    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
        try {
            task.connection.logDebug("onProductDetailsResponse, status = " + billingResult.getResponseCode());
            // The listener is called for every response code; an exception from it is caught and
            // logged, which also skips the per-item logging.
            task.connection.listener.onProductDetailsResponse(billingResult, list);
            if (billingResult.getResponseCode() == 0) {
                for (ProductDetails skuDetails : list) {
                    task.connection.logDebug("onProductDetailsResponse, = " + skuDetails.toString());
                }
            }
        } catch (Exception e) {
            task.connection.logError(e.getMessage());
        }
    }
}
