/*
 * Callback contract for billing outcomes. Every method except the disconnect notice receives the
 * library's BillingResult along with the data it concerns. LaunchPurchaseRunnable passes the
 * caller's inventory and extra tag back through onPurchaseLaunched unchanged. BillingClientManager
 * runs no task while its listener is null.
 */
package com.pribevan.mars.billing.cast;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface BillingListener {
	public void onSetupResult(BillingResult billingResult);
        
	public void retryConsume(BillingResult billingResult, int response);
        
	public void onPurchaseLaunched(BillingResult billingResult, ProductDetails productDetails, String inventory, String extraTag);
        
	public void onConsumeResult(BillingResult billingResult, String purchaseToken);
        
	public void onPurchasesQueried(BillingResult billingResult, List<Purchase> purchasesList);
        
	public void onAcknowledgeResult(BillingResult billingResult, String purchaseToken);
        
	public void onBillingServiceDisconnected();
        
	public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
