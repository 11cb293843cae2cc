/*
 * Turns billing client connection events into updates on the BillingClientManager: it sets ready
 * and lastResult, tells the connection listener, and then runs the success or failure callback
 * given at construction. Either callback may be null.
 */
package com.pribevan.mars.billing.cast;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

class BillingSetupListener implements BillingClientStateListener {
    final BillingClientManager connection;
    final Runnable onSetupSuccess;
    final Runnable onSetupFailure;

    BillingSetupListener(BillingClientManager connection, Runnable onSetupSuccess, Runnable onSetupFailure) {
        this.connection = connection;
        this.onSetupSuccess = onSetupSuccess;
        this.onSetupFailure = onSetupFailure;
    }

    @Override
    public void onBillingServiceDisconnected() {
        // ready goes false first; if the listener throws, the failure callback is skipped and the
        // error is only logged.
        connection.ready = false;
        try {
            connection.listener.onBillingServiceDisconnected();
            if (onSetupFailure != null) {
                onSetupFailure.run();
            }
        } catch (Exception e) {
            connection.logError(e.getMessage());
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        connection.logDebug("Billing Setup finished. Response code: " + billingResult.getResponseCode());
        // Stored for every outcome; the consume retry tasks pass this last result to retryConsume.
        connection.lastResult = billingResult;
        if (billingResult.getResponseCode() == 0) {
            // Response code 0 is BillingResponseCode.OK; ready is set before the listener runs, so
            // the listener already sees a usable connection.
            connection.ready = true;
            connection.logInfo("Billing setup successful");
            connection.listener.onSetupResult(billingResult);
            if (onSetupSuccess != null) {
                onSetupSuccess.run();
            }
        }else {
            connection.listener.onSetupResult(billingResult);
            if (onSetupFailure != null) {
                onSetupFailure.run();
            }
        }
    }
}
