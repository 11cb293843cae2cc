package com.pribevan.mars.billing.cast;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.c_2;
import com.android.billingclient.api.g;
import com.android.billingclient.api.h;
import com.android.billingclient.api.k;
import com.android.billingclient.api.o;
import com.android.billingclient.api.p;

import java.util.ArrayList;
import java.util.List;

public class BillingClientManager {
	/**
	 * Overwritten by every constructor call, so all instances share the key passed in last.
	 */
	private static String publicKey = "CONSTRUCT_YOUR_KEY_AND_PLACE_IT_HERE";
	private final String logTag = "MARSBillingClient";
	c_2 billingClient;
	BillingListener listener = null;
	/**
	 * Reset to a fresh default result before each new connection attempt.
	 */
	g lastResult = g.c().a();
	Activity activity = null;
	private o purchasesUpdatedListener = null;
	/**
	 * Never assigned in this class, so it stays false.
	 */
	boolean ready;

	/**
	 * Builds the billing client and starts connecting to the billing service.
	 * 
	 * @param publickKey
	 * @param activity
	 * @param billingListener receives billing events, can be null.
	 * @param purchasesUpdatedListener listener for purchase updates.
	 */
	public BillingClientManager(String publickKey, Activity activity, BillingListener billingListener, o purchasesUpdatedListener) {
		// Any exception during client construction or setup is logged and swallowed, which can
		// leave billingClient null.
		logDebug("Init Billing client.");
		try {
			publicKey = publickKey;
			this.activity = activity;
			this.listener = billingListener;
	        this.purchasesUpdatedListener = purchasesUpdatedListener;
	        c_2.a_2 billingClientBuilder = c_2.g(activity);
	        billingClientBuilder.b();
	        billingClientBuilder.c(this.purchasesUpdatedListener);
	        billingClient = billingClientBuilder.a();		

			logDebug("Starting setup.");
			startSetup();
		} catch (Exception error) {
			logError(error.getMessage());
		}
	}

	/**
	 * The id is handed to DelayedConsumeTask, which serves as the failure action when the client
	 * cannot run the task right now.
	 */
	private void runWhenReady(Runnable runnable, int consumeId) {
		runIfReady(runnable, new DelayedConsumeTask(this, consumeId));
	}

	/**
	 * Runs the task at once when the client reports state 1 or 2, reconnects on 0, and rebuilds
	 * the client on 3. Any other state runs nothing.
	 */
	private void runIfReady(Runnable runnable, Runnable runOnFailed) {
		// without a listener only the failure action runs
		if (this.listener == null) {
			if (runOnFailed != null)
				runOnFailed.run();
			return;
		}
		// connection state of the billing client
		switch (billingClient.d()) {
		case 1:
		case 2:
			runnable.run();
			break;
		case 0:
			logWarning("billing client disconnected. restart billing service");
			connectAndRun(runnable, runOnFailed);
			break;
		case 3:
			logWarning("billing client die. Create new one.");
			// The dead client is ended before it is replaced, and the replacement is built with
			// the same purchase listener so purchase updates keep arriving.
			billingClient.c();
			c_2.a_2 billingClientBuilder = c_2.g(activity);
	        billingClientBuilder.b();
	        billingClientBuilder.c(this.purchasesUpdatedListener);
	        billingClient = billingClientBuilder.a();	        
	        connectAndRun(runnable, runOnFailed);			
			break;
		}
	}

	/**
	 * Starts a connection only when the client is not already connected. The task then runs from
	 * the setup listener, not from here. Returns false only when there is no client.
	 */
	private boolean connectAndRun(Runnable runnable, Runnable runOnFailed) {
		if (this.billingClient == null) {
			logWarning("Billing init failed, mBillingClient==null");
			return false;
		}

		if (!this.billingClient.e()) {
			lastResult = g.c().a();
			this.billingClient.k(new BillingSetupListener(this, runnable, runOnFailed));
		}
		return true;
	}

	public void endConnection() {
		if (this.billingClient != null)
			this.billingClient.c();
	}

        /**
         * Id 3 is the delayed-consume id for a purchase launch. Ids 2, 4, 6 and 7 match the other
         * requests in the same way.
         */
        public void launchPurchase(k productDetails, String inventory, String accountID, String profileID, String extraTag) {
                runWhenReady(new LaunchPurchaseRunnable(this, productDetails, accountID, profileID, inventory, extraTag), 3);
        }
        
        public void consumeAsync(String purchaseToken) {
            logDebug("consumeAsync ");
            // The consume params are built on the calling thread, so the token is fixed before any
            // reconnect happens.
            h.a_2 consumeParamsBuilder = h.b();
            consumeParamsBuilder.b(purchaseToken);
            final h consumeParams = consumeParamsBuilder.a();
            runWhenReady(new ConsumeRunnable(this, consumeParams), 6);
        }
        
        public void acknowledgePurchase(String purchaseToken, String tag) {
            runWhenReady(new AcknowledgeRunnable(this, purchaseToken), 7);
        }

        /**
         * Every id is queried as an "inapp" product. An empty list still goes through with no
         * products.
         */
        public void queryProductsAsync(List<String> ids) {
            List<p.b_2> productList = new ArrayList<>(); 
            for (String pid : ids) {
                    p.b_2.a_2 pb = p.b_2.a();
                    pb.c("inapp");
                    pb.b(pid);
                    productList.add(pb.a());
            }
            queryPurchasesAsync(productList);
        }

        public void queryPurchases() {
            runWhenReady(new QueryInAppTask(this), 4);
        }

        private void queryPurchasesAsync(final List<p.b_2> productList) {
        logDebug("Query the purchase async");
        runWhenReady(new QueryPurchasesTask(this, productList), 2);
	}
	
	
	/**
	 * Debug and info output depend on the static debugEnabled flag. Warnings and errors are always
	 * logged.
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
		return (this.billingClient != null && this.billingClient.e());
	}

	private static boolean debugEnabled;

	public static void setDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
	}

	public static boolean isDebugEnabled() {
		return debugEnabled;
	}

	/**
	 * Connects with no task to run. ConsumeTask is passed only as the failure action.
	 */
	public void startSetup() {
		Runnable ref = new ConsumeTask(this);
		connectAndRun(null, ref);
	}	
}
