package com.pribevan.mars.billing.cast;

import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g;
import com.android.billingclient.api.k;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds purchase params holding exactly one product and launches the billing flow on the owner's
 * activity.
 */
class LaunchPurchaseRunnable implements Runnable {

    LaunchPurchaseRunnable(BillingClientManager outer, k productDetails, String accountId, String profileId, String inventory, String extraTag) {
        this.owner = outer;
        this.productDetails = productDetails;
        this.mAccountId = accountId;
        this.mProfileId = profileId;
        this.mInventory = inventory;
        this.mExtraTag = extraTag;
    }

    @Override
    public void run() {
      f_2.b_2.a_2 productParamsBuilder = f_2.b_2.a();
      productParamsBuilder.b(productDetails);
      f_2.b_2 productDetailsParams = productParamsBuilder.a();
      List<f_2.b_2> productDetailsParamsList = new ArrayList<>();
      productDetailsParamsList.add(productDetailsParams);

      owner.logDebug("Launching in-app purchase flow.");
      f_2.a_2 builder = f_2.a();
      builder.d(productDetailsParamsList);
      // Account and profile ids go into the billing params as given, with no null check here.
      builder.c(mAccountId);
      builder.b(mProfileId);
      f_2 billingParams = builder.a();
      // The flow is launched on owner.activity, so that activity must still be alive when this
      // runs, which may be after a reconnect.
      g billingResult = owner.billingClient.f(owner.activity,
                      billingParams);

      owner.logDebug("launchBillingFlow: BillingResponse "
                      + billingResult.b() + " " + billingResult.a());
      // Reached only when the owner has a listener, because runIfReady skips the task when there
      // is none.
      owner.listener.onPurchaseLaunched(billingResult, productDetails, mInventory, mExtraTag);
    }
    
    final k productDetails;
    final String mAccountId;
    final String mProfileId;
    final String mInventory;
    final String mExtraTag;
    final BillingClientManager owner;
}
