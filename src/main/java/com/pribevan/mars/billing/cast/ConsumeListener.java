/*
 * Passes each consume result and its purchase token straight to the connection listener's
 * onConsumeResult, reaching the connection through the ConsumeRequest that started the call.
 */
package com.pribevan.mars.billing.cast;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

class ConsumeListener implements ConsumeResponseListener {
    final ConsumeRequest request;

    ConsumeListener(ConsumeRequest request) {
        this.request = request;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        request.connection.listener.onConsumeResult(billingResult, purchaseToken);
    }
}
