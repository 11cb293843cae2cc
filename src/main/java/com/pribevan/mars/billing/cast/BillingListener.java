package com.pribevan.mars.billing.cast;

import com.android.billingclient.api.g;
import com.android.billingclient.api.k;
import com.android.billingclient.api.m;

import java.util.List;

/**
 * Callbacks the billing manager reports through. With a null listener, no billing request runs its
 * task; only the failure action runs.
 */
public interface BillingListener {
	public void onBillingResult(g billingResult);
        
	/**
	 * The int parameter carries a response code alongside the billing result.
	 */
	public void onResponse(g billingResult, int response);
        
	public void onPurchaseLaunched(g billingResult, k productDetails, String inventory, String extraTag);
        
	public void onConsumeResult(g billingResult, String purchaseToken);
        
	public void onPurchasesQueried(g billingResult, List<m> purchasesList);
        
	public void onAcknowledgeResult(g billingResult, String purchaseToken);
        
	public void onBillingServiceDisconnected();
        
	public void onProductDetailsResponse(g billingResult, List<k> productDetailsList);
}
