/*
 * Bridges the game to Google Play Billing as one shared instance. It fetches the product id list
 * from the game server (command 70), connects the billing client and loads product details, then
 * launches purchase flows for orders the server creates. Each owned purchase then moves through
 * queued phases: server verify (command 50), consume or acknowledge, and server notify-consume
 * (command 51). Each server or billing callback reads pendingPurchase and calls
 * processNextPurchase to continue the chain. A set of bit flags records how far setup has got, and
 * results go to the engine through MarsMain.SendMessage on channel "2".
 */
package com.pribevan.mars.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgressManager;
import com.pribevan.mars.billing.cast.BillingListener;
import com.pribevan.mars.billing.cast.BillingManagerBase;
import com.pribevan.mars.billing.cast.SingleLiveEvent;
import com.pribevan.mars.googlebilling.data.BillingParams;
import com.pribevan.mars.googlebilling.data.UJBillingProduct;
import com.pribevan.mars.net.NetworkAgentManager;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.platform.GooglePlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class GoogleBillingManager extends BillingManagerBase implements BillingListener, PurchasesUpdatedListener
{

    /**
     * Built when the class loads; the constructor loads the consume backup, so stored consume
     * records exist before init runs.
     */
    private static final GoogleBillingManager INSTANCE = new GoogleBillingManager();
    /**
     * Set true only by a successful onSetupResult and set false by onBillingServiceDisconnected.
     */
    private boolean serviceConnected = false;

    /**
     * Bits as this class uses them: 1 product ids accepted (cleared by a 67022 reply), 2 config
     * set by init, 4 product id list loaded, 8 billing service set up, 16 product details loaded.
     * isReady needs 4, 8 and 16 together.
     */
    private final BitFlags flags = new BitFlags();
    /**
     * Starts at -1, so the first init with any other country takes the reset branch.
     */
    int billingCountry = -1;
    
    /**
     * Replaced whole by each successful product id reply.
     */
    private final List<String> subSkuIds = new ArrayList<>();
    /**
     * Keyed by product id and replaced whole only after every entry of a details reply has
     * converted to JSON.
     */
    private final HashMap<String, ProductDetails> productDetails = new HashMap<>();
    /**
     * The id list that queryInventory() asks the billing client about.
     */
    private final List<String> skuIds = new ArrayList<>();

    /**
     * The purchase being handled now. Callbacks read it to match a server or billing reply to its
     * purchase, and while it is non-null no new pass over the queue is started.
     */
    private Purchase pendingPurchase = null;
    /**
     * Holds queued purchases with their phase; phases are looked up by purchase token.
     */
    private final PurchaseQueue purchaseQueue = new PurchaseQueue(); 
    /**
     * Persists consume records across restarts: loaded in the constructor, saved in dispose, added
     * after verify and after each consume result, removed when the server confirms the consume.
     */
    private final ConsumeBackup consumeStore = new ConsumeBackup();
    /**
     * Counts failures inside one pass of processNextPurchase; it is reset when it reaches 2 or
     * when a verify succeeds.
     */
    private int verifyFailCount = 0;
    /**
     * Sum of packageId values from onConsumeOrder, sent and reset by notifyConsumedCount.
     */
    private int consumedCount = 0;


    /**
     * Set from onPurchaseLaunched and cleared on cancel or failure; launchBillingFlow refuses to
     * start a new flow while it is true.
     */
    boolean billingFlowBusy = false;
    /**
     * Millisecond time of the last accepted purchase call, used for the 1000 ms debounce.
     */
    private double lastPurchaseTime = 0.0;

    /**
     * Params of the order in flight, created by onCreateOrder. Progress updates carry its message,
     * and it is cleared on cancel or failure.
     */
    private BillingParams pendingListener = null;
    private boolean showProgress = true;
    /**
     * A single slot: a later runWhenReady replaces a task still waiting. onProductDetailsResponse
     * runs it and then clears it.
     */
    private Runnable pendingTask = null;
    /**
     * Replaced whole by each successful product id reply.
     */
    private final HashMap<String, String> recheckMap = new HashMap<>();


    /**
     * Receives the purchase list of each successful onPurchasesUpdated. init posts
     * ObserveProductsTask with this manager on the UI thread.
     */
    final SingleLiveEvent<List<Purchase>> purchaseLiveData = new SingleLiveEvent<>();



    public static GoogleBillingManager getInstance()
    {
        return INSTANCE;
    }
    private GoogleBillingManager() {
        consumeStore.loadBackup();
    }
    /**
     * Returns 0, or 41009 when the product id request cannot be sent; the list itself arrives
     * later in onAllProductIdResponse.
     */
    public int init(String logTag, String appKey, String merchantId, String publicKey, int billingCountry) 
    {
        // A zero flag word means no bit has been set yet, so the observer task is posted only on
        // the first init.
        if (this.flags.getFlags() == 0) 
        {
            UjLog.LogDebug("start init google IAB");
            this.logTag = logTag;
            MarsMain.Instance().GetActivity().runOnUiThread(new ObserveProductsTask(this));
        }

        // A change of country or keys stores the keys as gameId, serverId and roleId and clears
        // bits 4 and 16, so the list and details are fetched again. Example: init with country 1
        // after country 0 clears bit 4, isProductIdListLoaded turns false, and the request below
        // is sent.
        if (this.billingCountry != billingCountry || isConfigChanged(appKey, merchantId, publicKey)) 
        {
            UjLog.LogDebug("reset character data...");
            this.gameId = appKey;
            this.serverId = merchantId;
            this.roleId = publicKey;

            UjLog.LogDebug("reset billing country filter: " + billingCountry);
            this.billingCountry = billingCountry;
            this.flags.removeFlag(4);
            this.flags.removeFlag(16);
            this.flags.addFlag(2);
        }
        if (!isProductIdListLoaded()) 
        {
            // The arguments go in this order: log tag, country as text, appKey, merchantId,
            // publicKey. A -1 from sendCommand is treated as "not logged in".
            int returnValue = sendOrderIdRequest(this.logTag, String.valueOf(this.billingCountry), appKey, merchantId, publicKey);
            if (returnValue == -1) 
            {
                UjLog.LogWarn("player not login yet..");
                return 41009;
            }
        }
        return 0;
    }
    /**
     * Returns 0 when the purchase task has run or been queued, otherwise an error code; in both
     * cases the order result comes later through the server and billing callbacks.
     */
    public int purchase(String producs, String orderId, boolean show)
    {
        this.showProgress = show;

        double currentTime = System.currentTimeMillis();
        // Debounce example: calls at 5000 ms and 5600 ms give 600 < 1000, so the second fails with
        // 41010. lastPurchaseTime is not moved by a rejected call, so a call at 6100 ms (1100
        // later) passes.
        if (currentTime - this.lastPurchaseTime < 1000.0D)
        {
            UjLog.LogWarn("Billing flow is Busy");
            UjTools.SafeToast(String.format("%S%S", UjTools.GetStringResource("PurchaseFail"), Integer.valueOf(41010)));
            
            MarsMain.Instance().SendMessage("2",
                GooglePlatform.GOOGLE_PLATFORM_PURCHASE_FAIL_MSG, new String[]{String.valueOf(41010)});
            return 41010;
        }
        this.lastPurchaseTime = currentTime;
        Runnable task = new PurchaseTask(this, producs, orderId);
        // When ready, the task runs now only if all three config fields are complete, otherwise
        // 67026. When not ready: 67039 without the product list, 67022 without bit 1, else the
        // task waits in runWhenReady and 0 is returned.
        if (isReady())
        {
            if (areConfigFieldsComplete(this.gameId, this.serverId, this.roleId)) {
                task.run();
            } else {
                return 67026;
            }
        }
        else if (!this.flags.hasFlag(4))
        {
            UjLog.LogWarn("Billing nor init yet, status: " + this.flags.getFlags());
            return 67039;
        }
        else if (!this.flags.hasFlag(1))
        {
            UjLog.LogWarn("Billing nor init yet, status: " + this.flags.getFlags());
            return 67022;
        }
        else
        {
            runWhenReady(task);
        }
        return 0;
    }
    /**
     * Server reply to the notify-consume command 51. packageId is added to consumedCount, and the
     * queue advances at phase 4.
     */
    public void onConsumeOrder(int responseCode, String error, String receipt, String signature, String info, int packageId) 
    {
        UjLog.LogInfo("OnConsumeOrder : " + responseCode + ", count: " + packageId);

        Purchase currentPurchase = this.pendingPurchase;
        if (responseCode == 0) {
            UjLog.LogDebug("remove finished record: " + receipt);
        }

        // These codes end the consume record, which is looked up here by the signature argument.
        if (responseCode == 0 || responseCode == 67014 || responseCode == 67018 || responseCode == 67036) {
            this.consumeStore.removeConsumeRecord(signature);
        }
        if (this.pendingListener != null) 
        {
            // Progress code 60 marks the order as finished on the server side.
            notifyPurchaseUpdated(this.pendingListener, 60);
            sendMessage(GooglePlatform.GOOGLE_PLATFORM_PURCHASE_FINISHED_MSG,
                new String[]{responseCode == 0 ? "1" : "0"});
            if (this.showProgress) 
            {
                WaitProgressManager.Instance().ShowProgressWithMessage(UjTools.GetStringResource("Waiting"));
                WaitProgressManager.Instance().Dismiss(2000);
            }
        }
        this.consumedCount += packageId;

        // On failure, phase 4 requeues the purchase for another notify, except 67018, 67036 and
        // 67038, which processNextPurchase does not requeue at phase 4.
        processNextPurchase(responseCode, error, currentPurchase, 4);
    }

    /**
     * Server reply to the verify command 50. 67018, 67036 and 67038 requeue at phase 5 (consume
     * with no server notify). Any other non-zero code sends a fail message and requeues at phase
     * 2.
     */
    public void onVerifyOrder(int responseCode, String orderId, String receipt, String signature, int packageId)
    {
        UjLog.LogDebug("OnVerifyUJOrder : " + responseCode);
        Purchase currentPurchase = this.pendingPurchase;
        if (responseCode != 67018 && responseCode != 67036 && responseCode != 67038)
        {
            if (responseCode != 0)
            {
                UjTools.SafeToast(UjTools.GetStringResource("VerifyOrderFail") + responseCode);
                sendMessage(GooglePlatform.GOOGLE_PLATFORM_VERIFY_FAIL_MSG, new String[]{"" + responseCode});
                processNextPurchase(responseCode, orderId, currentPurchase, 2);
                return;
            }
            if (this.pendingListener != null)
            {
                notifyPurchaseUpdated(this.pendingListener, 2);
            }
            this.verifyFailCount = 0;
            UjLog.LogDebug("Consume: " + currentPurchase.getPurchaseToken());
            // The record is stored with result "-1" before consuming. If the app stops before
            // onConsumeResult, handleQueriedPurchases requeues it at phase 3 because "-1" is
            // neither 0 nor 8.
            this.consumeStore.addRecord(orderId, currentPurchase, "-1");
            consumeOrAcknowledge(currentPurchase, orderId);
            return;
        }
        processNextPurchase(responseCode, orderId, currentPurchase, 5);
    }

    /**
     * Server reply to order creation. On 0 a BillingParams becomes pendingListener and the billing
     * flow is launched. 67041 fails without a toast.
     */
    public void onCreateOrder(int responseCode, String orderId, String payload, String sku, String profileId, String accountId)
    {
        UjLog.LogDebug("request: " + responseCode + ", " + orderId + ", " + sku);
        if (responseCode != 0)
        {
            if (responseCode == 67005)
            {
                UjLog.LogErr("STATUS_CREATE_UJ_ORDER_FAIL (code = " + responseCode + ")");
            }
            if (responseCode != 67041)
            {
                UjTools.SafeToast(UjTools.GetStringResource("CreateOrderFail") + responseCode);
            }
            notifyPurchaseFail(responseCode);
            return;
        }
        // The new params are stored as pendingListener in the same call; progress code 0 marks the
        // order as created.
        notifyPurchaseUpdated(this.pendingListener = BillingParams.create(sku, orderId, payload), 0);
        // If a flow is already busy this returns without any message, and pendingListener stays
        // set.
        launchBillingFlow(sku, orderId, profileId, accountId, payload);
    }

    /**
     * Server reply with the product id lists. A non-zero code other than 67022 returns and leaves
     * the flags as they were.
     */
    public void onAllProductIdResponse(int responseCode, List<String> skuList, List<String> subSkuList, HashMap<String, String> recheckList)
    {
        UjLog.LogDebug("OnAllProductIDResponse: " + responseCode);
        if (responseCode != 0)
        {
            if (responseCode == 67022)
            {
                this.flags.removeFlag(1);
                sendMessage(GooglePlatform.GOOGLE_PLATFORM_GOOGLE_RSA_KEY_NOT_MATCH, new String[]{"0"});
            }
            return;
        }
        this.flags.addFlag(1);
        setSkuIdList(skuList);
        setSubSkuIdList(subSkuList);
        this.recheckMap.clear();
        if (!recheckList.isEmpty())
        {
            UjLog.LogDebug("set recheck list: " + recheckList.size());
            this.recheckMap.putAll(recheckList);
        }
        // Bit 4 is set only after the lists are stored, so isProductIdListLoaded never reports a
        // list that was not yet copied.
        this.flags.addFlag(4);
        if (getConnection() == null)
        {
            // The first time, the client is built with this manager as both listeners; setup then
            // arrives in onSetupResult, which queries inventory.
            initConnection(MarsMain.Instance().GetActivity(), this, this);
        }
        else if (!this.flags.hasFlag(16))
        {
            UjLog.LogInfo("Google query inventory");
            queryInventory();
        }
    }

    /**
     * Goes through dispose, which saves the consume backup.
     */
    public void release() 
    {
        dispose();
    }

    public boolean hasPendingPurchase() {
        return this.pendingPurchase != null;
    }

    /* Google Billing service disconnected */
    @Override public void onBillingServiceDisconnected() {
        UjLog.LogWarn("BillingService disconnected...");
        this.serviceConnected = false;
        UjTools.SafeToast(UjTools.GetStringResource("BillingServiceDisconnected"));

        // Clearing flag 8 makes isReady false, so the next purchase goes through runWhenReady,
        // which calls startSetup.
        this.flags.removeFlag(8);
    }
    /* Get Init connection is finished */
    @Override public void onSetupResult(BillingResult g) {
        if (g.getResponseCode() != 0) {
            UjLog.LogWarn("Billing service connect failed:" + g.getResponseCode() + ", " + g.getDebugMessage());
            sendMessage(GooglePlatform.GOOGLE_PLATFORM_INIT_FINISHED_MSG, new String[]{"0", String.valueOf(g.getResponseCode())});
            
            return ;
        }

        UjLog.LogInfo("init done");
        this.flags.addFlag(8);
        this.serviceConnected = true;
        sendMessage(GooglePlatform.GOOGLE_PLATFORM_INIT_FINISHED_MSG, new String[]{"1"});
        // Details are queried only if they are not loaded yet; a reconnect with bit 16 still set
        // skips the query.
        if (!this.flags.hasFlag(16))
        {
            UjLog.LogInfo("Google query inventory");
            queryInventory();
        }
    }
    /**
     * Called with a failed result and a request type. Codes 2 and 3 get their own toast and
     * message, and other codes get a generic one.
     */
    @Override
    public void retryConsume(BillingResult service, int requestType) {
        if (!isConnected())
        {
            UjLog.LogWarn("BillingService executeRequest Failed... billing service disconnected.");
            return;
        }
        UjLog.LogWarn("BillingService executeRequest Failed..." + service.getResponseCode());
        switch (service.getResponseCode())
        {
            case 2: 
                UjTools.SafeToast(UjTools.GetStringResource("InitializeIAPFail"));
                sendMessage(GooglePlatform.GOOGLE_PLATFORM_GOOGLE_PLAY_SERVICE_NOT_SUPPORTED_MSG, new String[]{"0"}); break;
            case 3: 
                UjTools.SafeToast(UjTools.GetStringResource("NoAccountFound"));
                sendMessage(GooglePlatform.GOOGLE_PLATFORM_MISS_GOOGLE_ACCOUNT_MSG, new String[]{"0"}); break;
            default: 
                UjTools.SafeToast(String.format("%S[%S]", UjTools.GetStringResource("InitializeIAP"), Integer.valueOf(service.getResponseCode()))); break;
        }
        // Only request type 3 fails the order and moves the current purchase on at the phase it
        // had in the queue.
        if (requestType == 3)
        {
            notifyPurchaseFail(service.getResponseCode());
            if (this.pendingPurchase != null)
            {
                int phase = this.purchaseQueue.getPhase(this.pendingPurchase.getPurchaseToken());
                processNextPurchase(service.getResponseCode(), "", this.pendingPurchase, phase);
            }
        }
    }
    @Override
    public void onPurchasesQueried(BillingResult response, List<Purchase> purchases)
    {
        // Only a 0 status rebuilds the queue; an error is logged and the queue is left as it is.
        int status = response.getResponseCode();
        String errorCode = response.getDebugMessage();
        if (status == 0)
        {
            UjLog.LogDebug("onnQueryPurchaseResponse : " + status + ", " + purchases.size());
            handleQueriedPurchases(purchases);
        }
        else
            UjLog.LogErr("onnQueryPurchaseResponse: " + status + ", " + errorCode);
    }

    /**
     * Queues every purchase at phase 5, so each is consumed and its record dropped with no server
     * notify. Processing starts only when no purchase is in progress; error 0 with a null purchase
     * skips the failure branch of processNextPurchase.
     */
    public void processRestoredPurchases(List<Purchase> purchases)
    {
        if (purchases.size() <= 0) return;
        for (int i = 0; i < purchases.size(); i++)
        {
            Purchase purchase = purchases.get(i);
            this.purchaseQueue.addPurchase(purchase, 5);
        }
        if (hasPendingPurchase())
        {
            return;
        }
        processNextPurchase(0, "", null, 2);
    }

    /**
     * Rebuilds the queue from a store query. Purchased items ending in ".rew" go to
     * PurchaseOrderManager. Items with an empty getOrderId() or an empty getSignature() are only logged, and pending
     * purchases (state 2) are skipped. Stored consume records are then queued again: phase 4 when
     * the stored consume result was 0 or 8, otherwise phase 3 to consume again.
     */
    final void handleQueriedPurchases(List<Purchase> purchases) 
    {
        if (purchases == null) return;

        for (Purchase purchase : purchases)
        {
            // Play Billing purchase states: 1 is purchased and 2 is pending.
            if (purchase.getPurchaseState() == 1)
            {
                if (purchase.getOrderId().equals(""))
                {
                    UjLog.LogWarn("Get promotion purchase,: " + purchase.getOrderId());
                }
                else if (purchase.getSkus().get(0).endsWith(".rew"))
                {
                    PurchaseOrderManager.getInstance().addIncomingPurchase(purchase);
                }
                else if (!purchase.getSignature().equals("")) {
                    this.purchaseQueue.addPurchase(purchase, 2);
                } else {
                    UjLog.LogWarn("Get outside purchase,: " + purchase.getOrderId());
                }
            }
            else if (purchase.getPurchaseState() == 2) {
                UjLog.LogDebug("Got a pending purchase, pass it: " + purchase.getOrderId());
                UjTools.SafeToast(UjTools.GetStringResource("GotPendingPurchase"));
            }
        }
        try
        {
            Map<String, Map<String, String>> unfinished_consume_orders = this.consumeStore.getConsumeRecords();
            for (String order : unfinished_consume_orders.keySet())
            {
                Map<String,String> data = unfinished_consume_orders.get(order);

                // new Purchase throws JSONException on stored JSON it cannot parse, which ends the
                // loop and leaves the remaining records unqueued.
                Purchase purchase = new Purchase(data.get("OriginalJson"), data.get("Signature"));

                UjLog.LogDebug("add unfinished consume data: " + purchase.toString());
                int phase = 3;
                // Stored 0 means the consume succeeded, and 8 is the Play Billing item-not-owned
                // code; both go straight to phase 4 to notify the server. Any other value, such as
                // "-1", means consume again.
                if ((data.get("consumeResultCode").equals(String.valueOf(0))) || (data.get("consumeResultCode").equals(String.valueOf(8))))
                {
                    phase = 4;
                }
                this.purchaseQueue.addPurchase(purchase, phase);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        UjLog.LogDebug("onPurchaseQueue, wait process count: " + this.purchaseQueue.pendingCount());
        // A purchase already in progress continues its own chain, and the newly queued items are
        // reached through it.
        if (hasPendingPurchase())
        {
            return;
        }
        processNextPurchase(0, "", null, 2);
    }

    /**
     * Consume result, also used for acknowledge. The stored record's result code is updated first,
     * so a restart resumes at phase 4 for 0 or 8 and at phase 3 for other codes.
     */
    @Override public void onConsumeResult(BillingResult g, String s)
    {
        WaitProgressManager.Instance().Dismiss(0);
        Purchase currentPurchase = this.pendingPurchase;
        if (currentPurchase == null)
        {
            UjLog.LogWarn(" Missing billing purchase...");
            return;
        }
        int phase = this.purchaseQueue.getPhase(currentPurchase.getPurchaseToken());
        this.consumeStore.addRecord("", currentPurchase, "" + g.getResponseCode());
        if (g.getResponseCode() != 0)
        {
            UjLog.LogWarn("Consume item Failed. status: " + g.getResponseCode() + ", " + g.getDebugMessage());
        }
        // Phase 5 never notifies the server. A failure requeues the purchase at 5; success or 8
        // moves on with error 0, which skips the failure branch.
        if (phase == 5)
        {
            this.consumeStore.removeConsumeRecord(currentPurchase.getOrderId());
            if (g.getResponseCode() != 0 && g.getResponseCode() != 8)
            {
                processNextPurchase(g.getResponseCode(), "", currentPurchase, phase);
            }
            else
            {
                processNextPurchase(0, "", currentPurchase, 0);
            }
            return;
        }
        UjLog.LogDebug("Consume success with : " + s);
        UjLog.LogInfo("Notify Consume  : ");
        // Otherwise the server is told through command 51 and its reply arrives in onConsumeOrder.
        // -1 means the command could not be sent, so the purchase is requeued at phase 4.
        if (notifyConsume("", currentPurchase, g.getResponseCode()) == -1)
        {
            notifyPurchaseFail(67014);
            processNextPurchase(67014, "", currentPurchase, 4);
        }
    }
    @Override public void onProductDetailsResponse(BillingResult response, List<ProductDetails> skuDetailsList)
    {
        if (response == null)
        {
            UjLog.LogErr("onProductDetailsResponse: null BillingResult");
            return;
        }
        // The message at the end is always sent, with "[]" when the result code fails, the list is
        // null or conversion throws.
        JSONArray productArray = new JSONArray();

        String result;

        if (response.getResponseCode() != 0)
        {
            result = "onProductDetailsResponse: " + response.getResponseCode() + " " + response.getDebugMessage();
            UjLog.LogWarn(result);
        }
        else if (skuDetailsList != null) {
            UjLog.LogDebug("Update product list , count : " + skuDetailsList.size());
            Map<String, ProductDetails> skuDetails = new HashMap<>();
            try
            {
                for (ProductDetails details : skuDetailsList)
                {
                    skuDetails.put(details.getProductId(), details);
                    productArray.put(new UJBillingProduct(details).getOriginalJson());
                }
                // The map is replaced only after the loop finishes, so a JSONException leaves the
                // old details and bit 16 as they were.
                this.productDetails.clear();
                this.productDetails.putAll(skuDetails);
                this.flags.addFlag(16);

                // A waiting purchase task takes priority. Otherwise onProductsLoaded re-queries
                // owned purchases.
                if (pendingTask != null)
                {
                    pendingTask.run();
                    pendingTask = null;
                }
                else
                {
                    onProductsLoaded();
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            result = "onProductDetailsResponse: null SkuDetails list";
            UjLog.LogWarn(result);
        }
        sendMessage(GooglePlatform.GOOGLE_PLATFORM_QUERY_INVENTORY_MSG,
                new String[]{String.valueOf(response.getResponseCode()), productArray.toString()});
    }
    /**
     * A null result clears the busy flag and fails the order with -1. Otherwise busy stays true
     * only on code 0, which blocks further launches until cancel or failure clears it.
     */
    @Override public void onPurchaseLaunched(BillingResult g, ProductDetails s, String s1, String s2) {
        boolean success = false;

        if (g == null)
        {
            UjLog.LogErr("onLaunchFlowFinished: failed...");
            this.billingFlowBusy = false;

            WaitProgressManager.Instance().Dismiss(0);
            notifyPurchaseFail(-1);
            return;
        }
        UjLog.LogDebug("launch flow : " + g.getResponseCode());
        if (g.getResponseCode() == 0)
        {
            success = true;
        }
        this.billingFlowBusy = success;
        if (g.getResponseCode() == 0)
        {
            if (this.pendingListener != null) {
                this.pendingListener.setFlag(true);
            }
        }
    }
    @Override public void onPurchasesUpdated(BillingResult response, List<Purchase> purchases)
    {
        UjLog.LogDebug("onPurchasesUpdated : " + response.getResponseCode());
        int status = response.getResponseCode();
        String errorCode = response.getDebugMessage();

        // On success the busy flag stays set; the purchases go to purchaseLiveData and progress
        // code 1 is sent.
        if (status == 0)
        {
            WaitProgressManager.Instance().Dismiss(0);
            this.purchaseLiveData.setValue(purchases);
            if (this.pendingListener != null) 
            {
                notifyPurchaseUpdated(this.pendingListener, 1);
            }
            return;
        }
        WaitProgressManager waitManager = WaitProgressManager.Instance();
        switch (status)
        {
        // Code 1 is the Play Billing user-cancel code: the flow and params are cleared and a
        // cancel message is sent instead of a fail message.
        case 1: 
            waitManager.Dismiss(1000);
            
            this.billingFlowBusy = false;
            this.pendingListener = null;
            sendMessage(GooglePlatform.GOOGLE_PLATFORM_CANCEL_PURCHASE_MSG, new String[]{String.valueOf(response.getResponseCode())});
            break;
        default: 
            waitManager.Dismiss(0);
            
            UjLog.LogErr("onPurchasesUpdated: " + status + " " + errorCode);
            notifyPurchaseFail(response.getResponseCode());
        }
    }
    
    /**
     * Acknowledge results follow the same path as consume results, including the phase 5 handling
     * and the notify-consume step.
     */
    @Override
    public void onAcknowledgeResult(BillingResult g, String s) {
        onConsumeResult(g, s);
    }

    /**
     * Sends only a positive count, but always resets it to 0.
     */
    private void notifyConsumedCount()
    {
        int count = this.consumedCount;
        if (count > 0) 
        {
            sendMessage(GooglePlatform.GOOGLE_PLATFORM_SEND_UJ_ORDER_LIST, new String[]{String.valueOf(count)});
        }
        this.consumedCount = 0;
    }
    ////////////////////////////////Purchase flow and order verify//////////////////     
    private void handlePurchase(Purchase purchase) // Handle purchased product.
    {
        String oldSkuID = "";
        int phase = 0;
        try
        {
            UjLog.LogDebug("Got a verified purchase: " + purchase.getOrderId());
            if (purchase.getPurchaseState() != 1)
            {
                UjLog.LogWarn("this purchase state!= 0, pass..");
                UjLog.LogWarn("http request failed, processNextPurchase...");
                // A purchase that is not in the purchased state is requeued at phase 0 without
                // becoming pendingPurchase.
                processNextPurchase(41005, "", purchase, 0);
                return;
            }
            this.pendingPurchase = purchase;
            phase = this.purchaseQueue.getPhase(purchase.getPurchaseToken());
            
            UjLog.LogDebug("handlePurchase: " + phase);
            int result = 0;
            // A non-empty developer payload is passed on to the server as the old sku id.
            if (!purchase.getDeveloperPayload().equals(""))
            {
                UjLog.LogDebug("Got old_ver purchase: " + purchase.getDeveloperPayload());
                oldSkuID = purchase.getDeveloperPayload();
            }
            if ((phase == 2) || (phase == 0))
            {
                result = doPurchaseVerify(oldSkuID, purchase);
            }
            else if ((phase == 3) || (phase == 5))
            {
                if (!consumeOrAcknowledge(purchase, oldSkuID)) {
                    result = -1;
                }
            }
            else if (phase == 4)
            {
                String consumeResponseCodeString = consumeStore.getConsumeResultCode(purchase.getOrderId());

                // A code that is not numeric throws NumberFormatException, which is caught below
                // and leads to 41005.
                int consumeResponseCode = Integer.parseInt(consumeResponseCodeString);

                result = notifyConsume(oldSkuID, purchase, consumeResponseCode);
            }
            else
            {
                result = -1;
            }
            // Any other result means a request went out, and its callback continues the chain.
            if (result != -1) {
                return;
            }
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
        }
        catch (Throwable t)
        {
            UjLog.LogWarn("http request failed, processNextPurchase...");
            processNextPurchase(41005, oldSkuID, purchase, phase);
            throw t;
        }
        UjLog.LogWarn("http request failed, processNextPurchase...");
        processNextPurchase(41005, oldSkuID, purchase, phase);
    }
    /**
     * Requeues a failed purchase unless the code says not to, then handles the next one. Example:
     * two verify failures in one pass give verifyFailCount 1, then 2, so the pass stops with
     * pendingPurchase cleared and is logged. Codes 41005 to 41008 stop it after the first failure.
     */
    private void processNextPurchase(int error, String skuID, Purchase purchase, int phase) // Handle call back result-->> Send the next purchase to validation
    {
        if ((error != 0) && (purchase != null))
        {
            boolean immediateFail = false;
            boolean skipRequeue = false;
            switch (error)
            {
            case 41005: 
            case 41006: 
            case 41007: 
            case 41008: 
                immediateFail = true;
                break;
            case 67012: 
                UjLog.LogWarn("playerId not match, passing : " + skuID);
                skipRequeue = true;
                break;
            case 67018: 
            case 67036: 
            case 67038: 
                // At phase 4 these codes mean the server already settled the order, so the
                // purchase is not requeued.
                skipRequeue = phase == 4;
                break;
            }
            if (!skipRequeue) {
                this.purchaseQueue.addPurchase(purchase, phase);
            }
            this.verifyFailCount += 1;
            if ((this.verifyFailCount >= 2) || (immediateFail))
            {

                UjLog.LogWarn("Too many failed verifications,  stopping verify phase...");
                this.verifyFailCount = 0;

                this.pendingPurchase = null;
                logVerifyFailure(skuID, purchase.getOrderId(), purchase.getSkus().get(0),
                        String.format("phase = %s, forceQuit = %s", Integer.valueOf(phase), Boolean.valueOf(immediateFail)));
                
                notifyConsumedCount();
                return;
            }
        }
        // The next queued purchase, or null when the queue is empty.
        Purchase nextPurchase = this.purchaseQueue.pollPurchase();
        if (nextPurchase == null)
        {
            UjLog.LogDebug("purchase process finished..");

            notifyConsumedCount();

            this.pendingPurchase = null;

            // When the queue is empty, the ".rew" purchases set aside by handleQueriedPurchases
            // are sent on.
            PurchaseOrderManager.getInstance().sendIncomingPurchases();
        }
        else
        {
            // When the queue reports it cannot proceed, the consumed count is reported before the
            // next purchase is handled.
            if (!this.purchaseQueue.canProceed()) {
                notifyConsumedCount();
            }
            UjLog.LogDebug("process next purchase..");
            handlePurchase(nextPurchase);
        }
    }

    /**
     * Command 51 arguments in order: purchase JSON, sku id, consume code, gameId, serverId,
     * signature. Returns -1 for a null purchase or a failed send.
     */
    private int notifyConsume(String skuID, Purchase purchase, int consumeCode) // Do notify consume
    {
        if (purchase == null) {
            return -1;
        }
        return NetworkAgentManager.getInstance().sendCommand(
                NetworkDefine.AgentID.MarsAgent, 51,
                new String[]{
                        purchase.getOriginalJson(), skuID, String.valueOf(consumeCode), gameId, serverId, purchase.getSignature()
                });
    }
    ////////////////////////////////Purchase flow and order verify END//////////////////         

    ////////////////////////////////Basic function//////////////////         
    
    private void setSkuIdList(List<String> list) {
        UjLog.LogDebug("set_skuIDList, " + list.size());
        this.skuIds.clear();
        this.skuIds.addAll(list);
    }
    private void setSubSkuIdList(List<String> list) {
        UjLog.LogDebug("set_subSkuIDList, " + list.size());
        this.subSkuIds.clear();
        this.subSkuIds.addAll(list);
    }
    public int getState()
    {
        return this.flags.getFlags();
    }
    public ProductDetails getProductDetails(String productId)
    {
        // Returns null for an unknown id, which callers treat as missing product info.
        return this.productDetails.containsKey(productId) ? this.productDetails.get(productId) : null;
    }
    public boolean isInitialized() {
        return this.flags.hasFlag(2);
    }  
    public boolean isReady() {
        return (this.flags.hasFlag(4)) && (this.flags.hasFlag(8)) && (this.flags.hasFlag(16));
    }
    public boolean isIdle() {
        // True only with no purchase in progress, a live connection and all three readiness bits.
        return (!hasPendingPurchase()) && (isConnected()) && (isReady());
    }
    public void queryInventory()
    {
        queryInventory(this.skuIds);
    }
    /**
     * Runs once product details have loaded and no purchase task was waiting: owned purchases are
     * queried again, so ones left unfinished (which need their details to be consumed) resume.
     */
    private void onProductsLoaded()
    {
        // Skipped while a purchase is in progress or the service is down.
        if (isIdle()) {
            refreshPurchases();
        }
    }

    public boolean isProductIdListLoaded() {
        return this.flags.hasFlag(4);
    }
    /**
     * Needs bit 2 from init and the three config fields; sends command 12 with gameId, serverId
     * and roleId.
     */
    public int requestOrderList()
    {
        if (!this.flags.hasFlag(2))
        {
            UjLog.LogWarn("Billing not init yet, status: " + this.flags.getFlags());
            return 67039;
        }
        if (!areConfigFieldsComplete(this.gameId, this.serverId, this.roleId)) {
            return 67026;
        }
        UjLog.LogDebug("doRequestUJOrderList");
        return NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 12, new String[] { this.gameId, this.serverId, this.roleId });
    }

    @Override
    protected void dispose()
    {
        super.dispose();

        UjLog.LogDebug("UJGoogleBillingManager dispose...");
        // The backup is saved so unfinished consume records survive to the next start.
        this.consumeStore.saveBackup();

        this.productDetails.clear();
    }

    /**
     * Runs the task now or parks it, then starts the missing step. Example: flags 4|8 (12) lack
     * 16, so inventory is queried and the details reply runs the task. Without bit 4 nothing is
     * started here.
     */
    private void runWhenReady(Runnable r) {
        if (isReady()) {
            r.run();
        } else {
            UjLog.LogWarn("Billing is not ready, status:" + this.flags.getFlags());
            this.pendingTask = r;
            if (this.flags.hasFlag(4)) {
                if (!this.flags.hasFlag(8)) {
                    UjLog.LogWarn("reconnect billing service");
                    getConnection().startSetup();
                } else if (!this.flags.hasFlag(16)) {
                    UjLog.LogWarn("query inventory");
                    queryInventory();
                }
            }
        }
    }

    /**
     * Every engine message from this class goes through channel "2".
     */
    private void sendMessage(String msg, String[] array)
    {
        MarsMain.Instance().SendMessage("2", msg, array);
    }

    /**
     * Server reply arrives in onVerifyOrder.
     */
    private int doPurchaseVerify(String oldSkuID, Purchase purchase)
    {
        return NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 50,
                new String[]{
                    purchase.getSignature(), purchase.getOriginalJson(), oldSkuID, gameId, serverId
                });
    }

    private int sendOrderIdRequest(String playerId, String ownerID, String family_code, String itemId, String offerId)
    {
        return NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 70,
                new String[]{playerId, ownerID, family_code, itemId, offerId});
    }

    /**
     * Command 53 with the six values in this order, packageId as text.
     */
    int startPurchase(String googleOrderID, String receipt, String oldSkuId, String orderId, String appKey, int packageId)
    {
        return NetworkAgentManager.getInstance().sendCommand(
                NetworkDefine.AgentID.MarsAgent, 53,
                new String[]{
                        googleOrderID, receipt, oldSkuId, orderId, appKey, String.valueOf(packageId)
                });
    }

    /**
     * Missing details fail the order with 67003. The launch result arrives in onPurchaseLaunched,
     * and the purchase itself in onPurchasesUpdated.
     */
    private void launchBillingFlow(String sku, String orderId, String profileId, String accountId, String payload)
    {
        ProductDetails details = getProductDetails(sku);
        if (details == null)
        {
            UjTools.SafeToast(UjTools.GetStringResource("MissIAPProductInfo"));
            notifyPurchaseFail(67003);
            return;
        }
        if (this.billingFlowBusy)
        {
            UjLog.LogWarn("Billing flow is busy.");
            return;
        }
        UjLog.LogDebug(String.format("launchBillingFlow : sku:%s, orderId: %s, ProfileId:%s, AccountId:%s", sku, orderId, profileId,
                accountId));
        WaitProgressManager.Instance().ShowMessage(UjTools.GetStringResource("Waiting"));
        getConnection().launchPurchase(details, orderId, profileId, accountId, payload);
    }

    /**
     * Returns false when details are missing or the subscription is already acknowledged (isAcknowledged());
     * callers treat that as -1. Subscriptions are acknowledged and everything else is consumed,
     * with the result arriving in onConsumeResult.
     */
    private boolean consumeOrAcknowledge(Purchase p, String oldSkuId)
    {
        ProductDetails skuDetails = getProductDetails(p.getSkus().get(0));
        if (skuDetails == null)
        {
            UjLog.LogWarn("item not found: " + p.getSkus().get(0));
            return false;
        }
        WaitProgressManager.Instance().ShowMessage(UjTools.GetStringResource("Waiting"));
        // "subs" is the Play Billing product type for subscriptions, which are acknowledged rather
        // than consumed.
        if (skuDetails.getProductType().equals("subs"))
        {
            if (p.isAcknowledged()) {
                return false;
            }
            getConnection().acknowledgePurchase(p.getPurchaseToken(), oldSkuId);
        }
        else
        {
            getConnection().consumeAsync(p.getPurchaseToken());
        }
        return true;
    }
    /**
     * Clears the busy flag and the params, so a new flow can be launched.
     */
    private void notifyPurchaseFail(int error)
    {
        this.billingFlowBusy = false;
        sendMessage(GooglePlatform.GOOGLE_PLATFORM_PURCHASE_FAIL_MSG, new String[]{String.valueOf(error)});
        this.pendingListener = null;
    }
    /**
     * Progress codes sent through here: 0 created, 1 purchased, 2 verified, 60 finished on the
     * server.
     */
    private void notifyPurchaseUpdated(BillingParams update, int what)
    {
        sendMessage(GooglePlatform.GOOGLE_PLATFORM_PURCHASE_UPDATED_MSG, new String[]{update.toMessage(), String.valueOf(what)});
    }
    
    /**
     * Logged as an error together with the logged-in player id.
     */
    private void logVerifyFailure(String orderId, String googleOrderId, String sku, String phase) 
    {
        UjLog.LogErr("[GoogleIAB]playerID=" + LoginMgr.Instance().GetPlayerID() + " uj_orderID=" + orderId + ", google orderID=" + googleOrderId + ", sku=" + sku + ", on phase=" + phase, true);
    }
    ////////////////////////////////Basic function END//////////////////     

}
