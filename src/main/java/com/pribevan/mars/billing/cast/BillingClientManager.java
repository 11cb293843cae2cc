/*
 * Wraps the Play Billing client so that each billing request first checks the client's connection
 * state. Each public request method wraps its work in a task and passes it to runWhenReady.
 * runWhenReady pairs the task with a DelayedConsumeTask that holds a numeric id and serves as the
 * failure action. runIfReady then runs the task at once, reconnects first, or rebuilds a closed
 * client. The activity, listener and purchase-update listener stay on the instance and are reused
 * whenever a client is rebuilt. Debug logging is a static switch shared by every instance.
 */
package com.pribevan.mars.billing.cast;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.List;

public class BillingClientManager {
	private static String publicKey = "CONSTRUCT_YOUR_KEY_AND_PLACE_IT_HERE";
	private final String logTag = "MARSBillingClient";
	BillingClient billingClient;
	BillingListener listener = null;
	/**
	 * Starts as an empty result, and connectAndRun resets it before each connection attempt.
	 */
	BillingResult lastResult = BillingResult.newBuilder().build();
	Activity activity = null;
	private PurchasesUpdatedListener purchasesUpdatedListener = null;
	boolean ready;

	/**
	 * Builds the billing client and starts connecting to the billing service.
	 * 
	 * @param publickKey
	 * @param activity
	 * @param billingListener receives billing events, can be null.
	 * @param purchasesUpdatedListener listener for purchase updates.
	 */
	public BillingClientManager(String publickKey, Activity activity, BillingListener billingListener, PurchasesUpdatedListener purchasesUpdatedListener) {
		logDebug("Init Billing client.");
		// Any exception from building the client or starting setup is only logged and not
		// rethrown, so the constructor always returns.
		try {
			// publicKey is static, so each new manager replaces the value for all instances.
			publicKey = publickKey;
			this.activity = activity;
			this.listener = billingListener;
	        this.purchasesUpdatedListener = purchasesUpdatedListener;
	        BillingClient.Builder billingClientBuilder = BillingClient.newBuilder(activity);
	        // The library's builder requires pending purchases to be enabled before build()
	        // succeeds.
	        billingClientBuilder.enablePendingPurchases();
	        billingClientBuilder.setListener(this.purchasesUpdatedListener);
	        billingClient = billingClientBuilder.build();		

			logDebug("Starting setup.");
			// Setup connects with no task to run and a ConsumeTask as the failure action.
			startSetup();
		} catch (Exception error) {
			logError(error.getMessage());
		}
	}

	/**
	 * Every public request goes through here, and the caller's id is stored in the failure task.
	 * For example, consumeAsync passes 6, so a failed consume runs DelayedConsumeTask(this, 6).
	 */
	private void runWhenReady(Runnable runnable, int consumeId) {
		runIfReady(runnable, new DelayedConsumeTask(this, consumeId));
	}

	private void runIfReady(Runnable runnable, Runnable runOnFailed) {
		// without a listener only the failure action runs
		if (this.listener == null) {
			if (runOnFailed != null)
				runOnFailed.run();
			return;
		}
		// connection state of the billing client
		switch (billingClient.getConnectionState()) {
		// These are the library's connection-state constants: 1 is CONNECTING and 2 is CONNECTED.
		// Both run the task at once, so during CONNECTING the task can run before setup finishes.
		case 1:
		case 2:
			runnable.run();
			break;
		// DISCONNECTED: starts a new connection on the same client and hands both actions to the
		// setup listener.
		case 0:
			logWarning("billing client disconnected. restart billing service");
			connectAndRun(runnable, runOnFailed);
			break;
		// A CLOSED client cannot reconnect, so a new one is built with the same activity and
		// purchase listener and then replaces the field. This is the path taken after
		// endConnection().
		case 3:
			logWarning("billing client die. Create new one.");
			billingClient.endConnection();
			BillingClient.Builder billingClientBuilder = BillingClient.newBuilder(activity);
	        billingClientBuilder.enablePendingPurchases();
	        billingClientBuilder.setListener(this.purchasesUpdatedListener);
	        billingClient = billingClientBuilder.build();	        
	        connectAndRun(runnable, runOnFailed);			
			break;
		}
	}

	/**
	 * Returns false only when there is no client. When the client is already ready, no connection
	 * is started and neither action runs here.
	 */
	private boolean connectAndRun(Runnable runnable, Runnable runOnFailed) {
		if (this.billingClient == null) {
			logWarning("Billing init failed, mBillingClient==null");
			return false;
		}

		if (!this.billingClient.isReady()) {
			lastResult = BillingResult.newBuilder().build();
			this.billingClient.startConnection(new BillingSetupListener(this, runnable, runOnFailed));
		}
		return true;
	}

	/**
	 * After this call, the next request sees state 3 and rebuilds the client.
	 */
	public void endConnection() {
		if (this.billingClient != null)
			this.billingClient.endConnection();
	}

        /**
         * The argument order is rearranged for the task, which takes the account and profile ids
         * before inventory.
         */
        public void launchPurchase(ProductDetails productDetails, String inventory, String accountID, String profileID, String extraTag) {
                runWhenReady(new LaunchPurchaseRunnable(this, productDetails, accountID, profileID, inventory, extraTag), 3);
        }
        
        public void consumeAsync(String purchaseToken) {
            logDebug("consumeAsync ");
            ConsumeParams.Builder consumeParamsBuilder = ConsumeParams.newBuilder();
            consumeParamsBuilder.setPurchaseToken(purchaseToken);
            final ConsumeParams consumeParams = consumeParamsBuilder.build();
            runWhenReady(new ConsumeRequest(this, consumeParams), 6);
        }
        
        public void acknowledgePurchase(String purchaseToken, String tag) {
            runWhenReady(new AcknowledgeTask(this, purchaseToken), 7);
        }

        /**
         * Each id becomes an "inapp" product. An empty list yields an empty product list, and a
         * null list throws on iteration.
         */
        public void queryProductsAsync(List<String> ids) {
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>(); 
            for (String pid : ids) {
                    QueryProductDetailsParams.Product.Builder pb = QueryProductDetailsParams.Product.newBuilder();
                    pb.setProductType("inapp");
                    pb.setProductId(pid);
                    productList.add(pb.build());
            }
            queryPurchasesAsync(productList);
        }

        public void queryPurchases() {
            runWhenReady(new QueryInAppTask(this), 4);
        }

        private void queryPurchasesAsync(final List<QueryProductDetailsParams.Product> productList) {
        logDebug("Query the purchase async");
        runWhenReady(new QueryPurchasesTask(this, productList), 2);
	}
	
	
	/**
	 * Debug and info messages appear only while the static flag is set, but warnings and errors
	 * are always logged.
	 */
	void logDebug(String message) {
		if (debugEnabled)
			Log.d(logTag, message);
	}

	void logInfo(String message) {
		if (debugEnabled)
			Log.i(logTag, message);
	}

	void logWarning(String message) {
		Log.w(logTag, "Billing Client warning: " + message);
	}

	void logError(String message) {
		Log.e(logTag, "Billing Client error: " + message);
	}

	public boolean isConnected() {
		return (this.billingClient != null && this.billingClient.isReady());
	}

	private static boolean debugEnabled;

	public static void setDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
	}

	public static boolean isDebugEnabled() {
		return debugEnabled;
	}

	/**
	 * Also called from the constructor. Calling it again while connected does nothing, because
	 * connectAndRun skips ready clients.
	 */
	public void startSetup() {
		Runnable ref = new ConsumeTask(this);
		connectAndRun(null, ref);
	}	
}
