/*
 * Task that opens the purchase UI for one product and reports how the launch went.
 * BillingClientManager.launchPurchase queues it through runWhenReady. When run, it wraps the
 * single ProductDetails in a one-element params list, attaches the caller's account and profile
 * ids, and launches the flow on the manager's activity. It then passes the immediate
 * BillingResult, with the untouched inventory and tag, to the manager's listener.
 */
package com.pribevan.mars.billing.cast;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.List;

class LaunchPurchaseRunnable implements Runnable {

    LaunchPurchaseRunnable(BillingClientManager outer, ProductDetails productDetails, String accountId, String profileId, String inventory, String extraTag) {
        this.owner = outer;
        this.productDetails = productDetails;
        this.mAccountId = accountId;
        this.mProfileId = profileId;
        this.mInventory = inventory;
        this.mExtraTag = extraTag;
    }

    @Override
    public void run() {
      BillingFlowParams.ProductDetailsParams.Builder productParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
      productParamsBuilder.setProductDetails(productDetails);
      BillingFlowParams.ProductDetailsParams productDetailsParams = productParamsBuilder.build();
      List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
      productDetailsParamsList.add(productDetailsParams);

      owner.logDebug("Launching in-app purchase flow.");
      BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
      builder.setProductDetailsParamsList(productDetailsParamsList);
      builder.setObfuscatedProfileId(mAccountId);
      builder.setObfuscatedAccountId(mProfileId);
      BillingFlowParams billingParams = builder.build();
      // This result only says whether the flow could start. The finished purchase arrives later
      // through the PurchasesUpdatedListener set on the client.
      BillingResult billingResult = owner.billingClient.launchBillingFlow(owner.activity,
                      billingParams);

      owner.logDebug("launchBillingFlow: BillingResponse "
                      + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
      // There is no null check on listener, because runIfReady only runs this task when a listener
      // is set.
      owner.listener.onPurchaseLaunched(billingResult, productDetails, mInventory, mExtraTag);
    }
    
    final ProductDetails productDetails;
    final String mAccountId;
    final String mProfileId;
    final String mInventory;
    final String mExtraTag;
    final BillingClientManager owner;
}
