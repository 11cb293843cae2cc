package com.pribevan.mars;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;
import android.webkit.WebView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.pribevan.mars.OneStore.UJOneStoreInterface;
import com.pribevan.mars.billing.GoogleBillingManager;
import com.pribevan.mars.billing.PurchaseOrderManager;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.net.NetworkAgentManager;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.platform.GooglePlatform;
import com.pribevan.mars.platform.PribevanPlatform;
import com.pribevan.mars.platform.external.DmmAppStorePlatform;
import com.pribevan.mars.platform.external.ErolabsPlatform;
import com.pribevan.mars.view.MarsViewManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import sun.misc.Unsafe;

import standin.server.Billing;

/**
 * The billing jobs (jobs.md 47-56), from the game's call to the engine message, answered by the
 * stand-in server. No Play Store runs: what Play would give (product details, a purchase, a
 * consume result) is handed in through the listeners the library registers with the billing client.
 */
public class BillingJobsTest extends StartedPluginTest {
    /**
     * Response code 0 is BillingClient.BillingResponseCode.OK.
     */
    private static final BillingResult PLAY_OK = BillingResult.newBuilder().setResponseCode(0).build();
    private static final String GEM60 = "com.pribevan.mars.gem60";
    private KeyPair playKey;

    /** Billing lives in singletons; every job starts with them new, as in a new process. */
    @Before
    public void newBillingSingletons() throws Exception {
        Field instance = GoogleBillingManager.class.getDeclaredField("INSTANCE");
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Unsafe unsafe = (Unsafe) theUnsafe.get(null);
        // Writes a new GoogleBillingManager straight into the static INSTANCE field through
        // Unsafe's field base and offset. No purchase state then carries over from the previous
        // test.
        unsafe.putObject(unsafe.staticFieldBase(instance), unsafe.staticFieldOffset(instance),
                ReflectionHelpers.callConstructor(GoogleBillingManager.class));
        // Set to null so the previous test's order manager is not reused.
        ReflectionHelpers.setStaticField(PurchaseOrderManager.class, "instance", null);
    }


    /** Starts Google billing with the game's Play key, which the library sends with the product list request. */
    private String[] initGoogleBilling() throws Exception {
        // Makes a new 2048-bit RSA pair on each call. Its X.509-encoded public key, in Base64, is
        // what purchase signatures are checked against; refusals relies on a different key failing
        // that check.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        playKey = generator.generateKeyPair();
        String publicKey = Base64.getEncoder().encodeToString(playKey.getPublic().getEncoded());
        // 0 means the product-list request went out. ("2","1") then reports the billing state.
        assertEquals(0, GooglePlatform.Instance().InitGoogleIAB(publicKey, "s1", "c1", "Ann"));
        return waitForMessage("2", "1");
    }

    /** What Play gives for a product, handed in through the library's product details listener. */
    private static void productDetailsArrive(String productId, long micros) throws Exception {
        // ProductDetails has no public constructor. The private one takes the JSON that Play would
        // return.
        Constructor<ProductDetails> c = ProductDetails.class.getDeclaredConstructor(String.class);
        c.setAccessible(true);
        ProductDetails details = c.newInstance(new JSONObject().put("productId", productId).put("type", "inapp")
                .put("title", "Gems").put("name", "Gems").put("description", "A bag of gems")
                .put("oneTimePurchaseOfferDetails", new JSONObject().put("priceAmountMicros", micros)
                        .put("priceCurrencyCode", "TWD").put("formattedPrice", "NT$" + micros / 1000000)).toString());
        GoogleBillingManager.getInstance().onProductDetailsResponse(PLAY_OK, Collections.singletonList(details));
    }

    /** A Play purchase as Play signs it: the product, the order's obfuscated ids from the billing flow. */
    private Purchase playPurchase(String productId, String googleOrderId, String profileId, String accountId,
                                  PrivateKey key) throws Exception {
        String json = new JSONObject().put("orderId", googleOrderId).put("packageName", activity.getPackageName())
                .put("productId", productId).put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0).put("purchaseToken", "token-" + googleOrderId)
                .put("obfuscatedAccountId", accountId).put("obfuscatedProfileId", profileId)
                .put("quantity", 1).put("acknowledged", false).toString();
        // SHA1withRSA over the UTF-8 JSON bytes, Base64 encoded. This is the scheme Play uses for
        // purchase signatures.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key);
        signer.update(json.getBytes(StandardCharsets.UTF_8));
        return new Purchase(json, Base64.getEncoder().encodeToString(signer.sign()));
    }

    /** Buys gems: the order the stand-in creates, and Play's purchase of it (signed with the given key). */
    private Purchase orderAndPay(PrivateKey key) throws Exception {
        assertEquals(0, GooglePlatform.Instance().DoPurchase("1001", "extra"));
        productDetailsArrive(GEM60, 30000000L);
        // The order reaches the server only after the product details above have arrived.
        waitUntil("the order", () -> server.store().billing.orders().size() == 1);
        Billing.Order order = server.store().billing.orders().get(0);
        // ("2","19") names the new order's ujOrderId.
        assertTrue(waitForMessage("2", "19")[0].contains(order.ujOrderId));
        clearMessages();
        Purchase purchase = playPurchase(GEM60, "GPA.3301-0001", order.ujOrderId, order.obfuscatedAccountId, key);
        GoogleBillingManager.getInstance().onPurchasesUpdated(PLAY_OK, Collections.singletonList(purchase));
        return purchase;
    }

    @Test
    public void initReportsTheBillingStateOfADeviceWithoutPlayStore() throws Exception {
        logInAsGuest();
        // The product ids came from the stand-in; the Play connection answers BILLING_UNAVAILABLE (3).
        assertArrayEquals(new String[]{"0", "3"}, initGoogleBilling());
        assertTrue(GoogleBillingManager.getInstance().isProductIdListLoaded());
    }

    @Test
    public void purchaseWithoutPlayStoreStaysUnpaid() throws Exception {
        logInAsGuest();
        initGoogleBilling();
        clearMessages();
        // Without a Play connection DoPurchase still returns 0. It reports BILLING_UNAVAILABLE in
        // ("2","1"), and no order is created.
        assertEquals(0, GooglePlatform.Instance().DoPurchase("1001", "extra"));
        assertArrayEquals(new String[]{"0", "3"}, waitForMessage("2", "1"));
        assertTrue(server.store().billing.orders().isEmpty());
        assertNull(findMessage("2", "2"));
    }

    @Test
    public void handedPurchaseIsVerifiedConsumedAndReported() throws Exception {
        logInAsGuest();
        initGoogleBilling();
        clearMessages();
        Purchase purchase = orderAndPay(playKey.getPrivate());
        Billing.Order order = server.store().billing.orders().get(0);
        waitUntil("verified", () -> order.verified);
        // Consuming needs a connected client; here its answer is handed in as Play gives it.
        GoogleBillingManager.getInstance().onConsumeResult(PLAY_OK, purchase.getPurchaseToken());
        assertArrayEquals(new String[]{"1"}, waitForMessage("2", "2"));
        assertArrayEquals(new String[]{"1"}, waitForMessage("2", "10"));
        assertTrue(order.consumed);
        assertEquals("GPA.3301-0001", order.payOrderId);
        clearMessages();
        GooglePlatform.Instance().RequestUJOrderList();
        assertArrayEquals(new String[]{"1"}, waitForMessage("2", "10"));
    }

    @Test
    public void purchaseHandedInWhileTheGameIsAwayIsRestoredOnResume() throws Exception {
        logInAsGuest();
        initGoogleBilling();
        game.pause().stop();
        // Runs 700 ms of main-looper time so the library's pause and stop handling has run before
        // the purchase arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        orderAndPay(playKey.getPrivate());
        // No pending purchase is held while the game is away, yet the order is verified after
        // resume.
        assertFalse(GoogleBillingManager.getInstance().hasPendingPurchase());
        game.start().resume();
        Billing.Order order = server.store().billing.orders().get(0);
        waitUntil("verified", () -> order.verified);
    }

    @Test
    public void productsAndPrices() throws Exception {
        logInAsGuest();
        initGoogleBilling();
        GooglePlatform.Instance().queryInventoryInApp();
        // Before any details arrive, the inventory is empty with 67039 and the price reads "-1".
        assertArrayEquals(new String[]{"67039", ""}, waitForMessage("2", "16"));
        assertEquals("-1", GooglePlatform.GetSkuPrice(GEM60));
        clearMessages();
        productDetailsArrive(GEM60, 319990000L);
        String[] inventory = waitForMessage("2", "16");
        assertEquals("0", inventory[0]);
        assertTrue(inventory[1].contains(GEM60));
        // 319990000 micros / 1,000,000 = 319.99.
        assertEquals("319.99", new JSONObject(new JSONArray(inventory[1]).getString(0)).getString("price_amount"));
        assertEquals("319.99", GooglePlatform.GetSkuPrice(GEM60));
        assertEquals(319990000L, GooglePlatform.GetSkuPriceAmountMicros(GEM60));
        assertEquals("NT$319", GooglePlatform.GetSkuFormatPrice(GEM60));
        assertEquals("TWD", GooglePlatform.GetSkuCurrency(GEM60));
    }

    @Test
    public void restoredOutOfAppOrderIsClaimed() throws Exception {
        logInAsGuest();
        initGoogleBilling();
        clearMessages();
        // A promotion bought outside the game, as the purchase query gives it after a restart.
        Purchase reward = playPurchase("com.pribevan.mars.daily.rew", "GPA.3301-0777", "", "", playKey.getPrivate());
        // The profile and account ids are empty, because the purchase was bought outside the game.
        // There is no order for it until it is claimed.
        GoogleBillingManager.getInstance().onPurchasesQueried(PLAY_OK, Collections.singletonList(reward));
        JSONObject orders = new JSONObject(waitForMessage("2", "17")[0]);
        assertEquals("1003", orders.getJSONObject("GPA.3301-0777").getString("designID"));
        clearMessages();
        // Claiming creates the order, with Play's order id as its payOrderId.
        GooglePlatform.GPPClaimOrder(new String[]{"GPA.3301-0777"});
        assertArrayEquals(new String[]{"1"}, waitForMessage("2", "10"));
        assertEquals("GPA.3301-0777", server.store().billing.orders().get(0).payOrderId);
    }

    @Test
    public void webShopOpensTheTokenPageAndCountsOnClose() throws Exception {
        logInAsGuest();
        PribevanPlatform.StartWebBilling("app-key", "5001", "https://shop.example/gems", "web");
        waitUntil("the shop page", () -> MarsViewManager.getInstance().getCurrentId() == 4);
        WebView page = MarsViewManager.getInstance().getDialog().findViewById(UjTools.GetResourceId("id", "webview"));
        String url = org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl();
        // The token is the text after "token=" up to the URL's first '&'. This works only while no
        // '&' comes before it.
        String token = url.substring(url.indexOf("token=") + 6, url.indexOf('&'));
        assertEquals(LoginMgr.Instance().GetPlayerID(), server.store().billing.webToken(token).playerId);
        PribevanPlatform.CloseAllPanell();
        // Closing the panel posts ("3","1") with "0".
        assertArrayEquals(new String[]{"0"}, waitForMessage("3", "1"));
    }

    @Test
    public void oneStoreOrderIsCreatedVerifiedAndCounted() throws Exception {
        logInAsGuest();
        List<String> results = new ArrayList<>();
        // Callback is static, so each test sets its own recorder.
        UJOneStoreInterface.Callback = oneStoreResults(results);
        UJOneStoreInterface.Instance().RequestAllProductID();
        waitUntil("product ids", () -> results.contains("ids ok [onestore.gem60]"));
        UJOneStoreInterface.Instance().RequestCreateOrder("2001", "", "s1", "c1", "Ann");
        waitUntil("the order", () -> results.size() == 2);
        Billing.Order order = server.store().billing.orders().get(0);
        assertEquals("create ok [onestore.gem60, " + order.ujOrderId + "]", results.get(1));
        String purchaseData = new JSONObject().put("orderId", "ONESTORE-77").put("productId", "onestore.gem60")
                .put("developerPayload", order.ujOrderId).put("purchaseState", 0).put("purchaseId", "p-77").toString();
        UJOneStoreInterface.Instance().RequestVerifyOrder("onestore-signature", purchaseData);
        waitUntil("verified", () -> results.size() == 3);
        assertEquals("verify ok [1]", results.get(2));
        UJOneStoreInterface.Instance().RequestUJOrderList("s1", "c1", "Ann");
        waitUntil("the count", () -> results.size() == 4);
        assertEquals("list ok [1]", results.get(3));
    }

    @Test
    public void dmmOrderIsCreatedAndCounted() throws Exception {
        logInAsGuest();
        DmmAppStorePlatform dmm = DmmAppStorePlatform.Instance();
        dmm.InitDmmGameStore("dmm-app", false);
        dmm.InitDmmBilling("s1", "c1", "Ann");
        assertEquals(0, dmm.CreateUJOrder("dmm-pay-1", "3001", 1, 120, "dmm-txn-1"));
        String[] created = waitForMessage("26", "2");
        assertArrayEquals(new String[]{"0", server.store().billing.orders().get(0).ujOrderId}, created);
        dmm.RequestUJOrderList();
        assertArrayEquals(new String[]{"1"}, waitForMessage("3", "1"));
    }

    @Test
    public void erolabsPurchaseWithEcoin() throws Exception {
        logInAsGuest();
        // The server's ecoin balance for this token starts at 100.
        server.config().erolabsEcoin.put("erolabs-user-token", 100);
        ErolabsPlatform erolabs = ErolabsPlatform.Instance();
        erolabs.InitErolabsBilling("s1", "c1", "Ann", "");
        assertArrayEquals(new String[]{"12", "0"}, waitForMessage("12", "105"));
        clearMessages();
        erolabs.CheckEcoin("erolabs-user-token", "150", "gem pack");
        assertArrayEquals(new String[]{"10", "100", "gem pack", "150"}, waitForMessage("12", "105"));
        clearMessages();
        erolabs.DoPurchase("4001", "erolabs-user-token", "player-1");
        assertArrayEquals(new String[]{"3", "1"}, waitForMessage("12", "105"));
        clearMessages();
        erolabs.UpdateEcoin("erolabs-user-token");
        assertArrayEquals(new String[]{"7", "40"}, waitForMessage("12", "105"));
        clearMessages();
        assertEquals(0, erolabs.RequestUJOrderList());
        assertArrayEquals(new String[]{"3", "1"}, waitForMessage("12", "105"));
    }

    @Test
    public void refusals() throws Exception {
        // Not logged in: the product ids can't be asked for.
        LoginMgr.Instance().ClearMarsInfoForLogin();
        assertEquals(41009, GooglePlatform.Instance().InitGoogleIAB("key", "s1", "c1", "Ann"));
        logInAsGuest();
        initGoogleBilling();
        clearMessages();
        // Twice within a second.
        GooglePlatform.Instance().DoPurchase("1001", "extra");
        // A second DoPurchase within a second returns 41010 and reports it in ("2","4"). The sleep
        // below lets the next purchase through.
        assertEquals(41010, GooglePlatform.Instance().DoPurchase("1001", "extra"));
        assertArrayEquals(new String[]{"41010"}, waitForMessage("2", "4"));
        Thread.sleep(1000);
        // A purchase not signed with the game's key is refused.
        KeyPair other = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        orderAndPay(other.getPrivate());
        assertArrayEquals(new String[]{"67017"}, waitForMessage("2", "9"));
        assertTrue(!server.store().billing.orders().get(0).verified);
        // OneStore's order can't be created without the server.
        List<String> results = new ArrayList<>();
        UJOneStoreInterface.Callback = oneStoreResults(results);
        // Once the server is stopped, the OneStore request fails with -1 and the product id.
        server.stop();
        UJOneStoreInterface.Instance().RequestCreateOrder("2001", "", "s1", "c1", "Ann");
        waitUntil("the failure", () -> results.contains("create failed [-1, 2001]"));
    }

    /**
     * Records each OneStore callback as its label plus the message array, such as "verify ok [1]".
     * Tests then wait on the list.
     */
    private static UJOneStoreInterface.MessageProcess oneStoreResults(List<String> results) {
        return new UJOneStoreInterface.MessageProcess() {
            private void add(String what, String[] msgs) {
                results.add(what + " " + java.util.Arrays.toString(msgs));
            }
            public void doOneStoreEventRequestAllProductIDSucceeded(String[] m) { add("ids ok", m); }
            public void doOneStoreEventRequestAllProductIDFailed(String[] m) { add("ids failed", m); }
            public void doOneStoreEventRequestUJOrderListSucceeded(String[] m) { add("list ok", m); }
            public void doOneStoreEventRequestUJOrderListFailed(String[] m) { add("list failed", m); }
            public void doOneStoreEventCreateOrderSucceeded(String[] m) { add("create ok", m); }
            public void doOneStoreEventCreateOrderFailed(String[] m) { add("create failed", m); }
            public void doOneStoreEventVerifyOrderSucceeded(String[] m) { add("verify ok", m); }
            public void doOneStoreEventVerifyOrderFailed(String[] m) { add("verify failed", m); }
        };
    }
}
