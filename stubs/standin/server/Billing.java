/*
 * The stand-in server's billing (see StandInServer): product lists, orders of every store, their
 * verification, the paid-order count, the web shop's token and page, and the Erolabs e-coin.
 * Wire command / action -> reply, with the library class that sends and reads it (agent command):
 *   57  a23 -> 58    Google product ids                  ProductListRequest         (70)
 *   113 a20 -> 1131  create a Google order               ItemPurchaseRequest        (53)
 *   113 a21 -> 1131  verify a Google purchase            OrderConfirmRequest        (50)
 *   113 a22 -> 1131  report the consume of a purchase    OrderReportRequest         (51)
 *   113 a24 -> 1131  paid-order count                    OrderListRequest           (54)
 *   113 a25 -> 1131  report a consume by purchase token  TrackPurchaseCast          (55)
 *   67  a1/a2/a5 -> 68  create / verify (Google) / count CreateOrderCast, VerifyOrderCast,
 *                                                        OrderListCast              (10, 11, 12)
 *   115 a1 -> 116    states of out-of-app Google orders  OrderStateQuery            (37)
 *   115 a2 -> 116    claim one of them                   OrderVerifyRequest         (38)
 *   86  -> 87        web shop / web page token and URL   TokenRequestCast           (15)
 *   111 a1..a4 -> 112  OneStore create, verify, count, product ids                 (41..44)
 *   124 a30 -> 1241  store order (DMM)                   PurchaseOrderCast          (105)
 *   302 a1..a4 -> 303  Erolabs purchase, count, e-coin, confirm                    (115..118)
 *   GET /webshop?token=...  the web shop page the token's URL opens (frame 4)
 *
 * An order exists once created, is verified (paid) once and counts once. The count the client
 * gets (orderListCount, count) is the number of the player's paid orders for that character
 * (serverID + characterID; all of the player's when those are empty), which the game server then
 * fulfils; a consume report answers with the orders that report made countable (1 or 0), since
 * the library adds those up.
 *
 * What the stand-in can't ask an outside party it checks from what the library sends:
 * - Google: the purchase's JSON is checked against the order it created (obfuscatedProfileId is
 *   the order id, obfuscatedAccountId the player's, product, package, state, Google order id
 *   used once), and its signature (SHA1withRSA, Base64) against the game's Google key: the one
 *   in ServerConfig.googlePublicKey, or else the key the game's client sent with the product
 *   list (InitGoogleIAB's key). A client key that differs from a configured one gets 67022.
 * - OneStore: no key is sent by the code, so the JSON is checked against the order
 *   (developerPayload is the order id, product, state, OneStore order id used once) and the
 *   signature must be present.
 * - DMM: the payment is taken from the request (paymentId and transaction id, each used once;
 *   the item's unit price must be the product's).
 * - Erolabs: the e-coin balances Erolabs would report are ServerConfig.erolabsEcoin (user
 *   token -> balance); an unknown token gets 67045 (Erolabs' answer not as expected).
 * - Web shop: the page takes no payment (that is the payment provider's); its orders stay unpaid.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Billing {
    private Billing() {}

    static final int OK = 0;
    static final int STATUS_UNKNOWN_ACTION = 67001;
    static final int STATUS_ORDER_ALREADY_EXISTS = 67006;
    static final int STATUS_GET_PARAMS_FOR_VERIFY_ORDER_FAIL = 67008;
    static final int STATUS_ORDER_NOT_FOUND = 67009;
    static final int STATUS_PRODUCT_ID_NOT_MATCH = 67011;
    static final int STATUS_BUYER_PLAYER_ID_NOT_MATCH = 67012;
    static final int STATUS_OFFER_PRODUCT_FAIL = 67014;
    static final int STATUS_CHECK_SIGNATURE_FAIL = 67017;
    static final int STATUS_ALREADY_OFFER_PRODUCT = 67018;
    static final int STATUS_GOOGLE_RSA_KEY_NOT_MATCH = 67022;
    static final int STATUS_MISS_SOME_CHARACTER_DATA = 67026;
    static final int STATUS_INVALID_ITEM = 67035;
    static final int STATUS_ALREADY_IN_BILLING_LIST = 67036;
    static final int STATUS_GET_ITEM_ID_FAIL = 67040;
    static final int STATUS_THIRD_WEB_API_ERROR_RESPONSE = 67045;
    /** PurchaseOrderManager: a claimed out-of-app order's state. */
    static final String STATE_CLAIMED = "100";
    static final String STATE_UNCLAIMED = "0";
    /** Erolabs' result code for a payment made; the stand-in's for too few e-coin. */
    static final String EROLABS_PAID = "0000";
    static final String EROLABS_NOT_ENOUGH_ECOIN = "1001";
    static final String WEBSHOP_PATH = "/webshop";

    static final String GOOGLE = "google";
    static final String ONESTORE = "onestore";
    static final String DMM = "dmm";
    static final String EROLABS = "erolabs";

    /** One product of the game's catalogue in one store. */
    public static final class Product {
        public final String store;
        /** The Mars item / design id the client sends (itemId, designId). */
        public final int itemId;
        /** The store's product id (Google / OneStore product id, DMM good code). */
        public final String productId;
        /** Price in the store's unit (DMM yen, Erolabs e-coin, ...). */
        public final int price;

        public Product(String store, int itemId, String productId, int price) {
            this.store = store;
            this.itemId = itemId;
            this.productId = productId;
            this.price = price;
        }
    }

    /** One order. */
    public static final class Order {
        public final String ujOrderId;
        public final String store;
        public final String playerId;
        public final Product product;
        public final String serverId;
        public final String characterId;
        public final String characterName;
        public final String extra;
        /** Google obfuscatedAccountId (a hash of the player id). */
        public final String obfuscatedAccountId;
        /** The store's order id once paid (Google orderId, OneStore orderId, DMM paymentId). */
        public String payOrderId = "";
        public String purchaseToken = "";
        /** Paid: the store's payment was checked. */
        public boolean verified;
        /** Google: the consume (or acknowledge) was reported. */
        public boolean consumed;
        /** Counts in the paid-order count (once). */
        public boolean countable;

        Order(String ujOrderId, String store, String playerId, Product product, String serverId,
              String characterId, String characterName, String extra) {
            this.ujOrderId = ujOrderId;
            this.store = store;
            this.playerId = playerId;
            this.product = product;
            this.serverId = serverId;
            this.characterId = characterId;
            this.characterName = characterName;
            this.extra = extra;
            this.obfuscatedAccountId = WireCodec.sha256Hex("obfuscated:" + playerId).substring(0, 64);
        }
    }

    /** One web token (command 86): what the page it opens was asked for. */
    public static final class WebToken {
        public final String token;
        public final String playerId;
        public final JSONObject request;

        WebToken(String token, String playerId, JSONObject request) {
            this.token = token;
            this.playerId = playerId;
            this.request = request;
        }
    }

    /** The billing part of the Store (Store.billing). */
    public static final class Ledger {
        private long orderSequence = 0;
        private final Map<String, Order> orders = new LinkedHashMap<>();
        private final Map<String, WebToken> webTokens = new HashMap<>();
        /** player id -> the Google key the player's client sent with the product list */
        private final Map<String, String> googleKeys = new HashMap<>();

        synchronized Order create(String store, Store.Account account, Product product, String serverId,
                                  String characterId, String characterName, String extra) {
            String id = "UJ" + String.format("%010d", ++orderSequence);
            Order order = new Order(id, store, account.playerId, product, serverId, characterId, characterName, extra);
            orders.put(id, order);
            return order;
        }

        public synchronized Order order(String ujOrderId) {
            return ujOrderId == null ? null : orders.get(ujOrderId);
        }

        public synchronized List<Order> orders() {
            return new ArrayList<>(orders.values());
        }

        /** The order the store's payment (order id) was taken for, or null. */
        public synchronized Order paidBy(String store, String payOrderId) {
            for (Order o : orders.values()) {
                if (o.store.equals(store) && !payOrderId.isEmpty() && o.payOrderId.equals(payOrderId)) {
                    return o;
                }
            }
            return null;
        }

        /** The player's paid orders for the character (all of them when serverId and characterId are empty). */
        public synchronized int count(String playerId, String serverId, String characterId) {
            int n = 0;
            boolean all = serverId.isEmpty() && characterId.isEmpty();
            for (Order o : orders.values()) {
                if (o.countable && o.playerId.equals(playerId)
                        && (all || (o.serverId.equals(serverId) && o.characterId.equals(characterId)))) {
                    n++;
                }
            }
            return n;
        }

        public synchronized WebToken webToken(String token) {
            return token == null ? null : webTokens.get(token);
        }
    }

    static void install(StandInServer server) {
        server.addMarsCommand(57, (rq, rp) -> {
            Store.Account a = server.authenticate(rq, rp);
            if (a != null) {
                googleProducts(rq, a, rp.item(58));
            }
        });
        server.addMarsCommand(113, Billing::googleOrders);
        server.addMarsCommand(67, Billing::orders);
        server.addMarsCommand(115, Billing::outOfAppOrders);
        server.addMarsCommand(86, Billing::webToken);
        server.addMarsCommand(111, Billing::oneStore);
        server.addMarsCommand(124, Billing::storeOrder);
        server.addMarsCommand(302, Billing::erolabs);
        server.addRoute(WEBSHOP_PATH, exchange -> webShopPage(server, exchange));
    }

    // Google -----------------------------------------------------------------------------------

    /**
     * "googleRSAKey", "country", the character; 67022 when the key isn't the game's. "list":
     * item id -> Google product id of the in-app products, "s_list" the subscriptions (none),
     * "unc_list" the ones to recheck (none).
     */
    static void googleProducts(StandInServer.MarsRequest rq, Store.Account account, JSONObject item) throws Exception {
        String key = rq.body.optString("googleRSAKey", "");
        String configured = rq.config().googlePublicKey;
        if (key.isEmpty() || (configured != null && !configured.isEmpty() && !configured.equals(key))) {
            item.put("status", Integer.toString(STATUS_GOOGLE_RSA_KEY_NOT_MATCH));
            return;
        }
        rq.store().billing.googleKeys.put(account.playerId, key);
        JSONObject list = new JSONObject();
        for (Product p : rq.config().products) {
            if (p.store.equals(GOOGLE)) {
                list.put(Integer.toString(p.itemId), p.productId);
            }
        }
        item.put("status", Integer.toString(OK));
        item.put("list", list);
        item.put("s_list", new JSONObject());
        item.put("unc_list", new JSONObject());
    }

    /** Wire command 113 (reply 1131), by action. */
    static void googleOrders(StandInServer.MarsRequest rq, StandInServer.Reply rp) throws Exception {
        Store.Account account = rq.server.authenticate(rq, rp);
        if (account == null) {
            return;
        }
        JSONObject item = rp.item(1131);
        switch (rq.body.optInt("action", -1)) {
            case 20:
                createGoogleOrder(rq, account, item, false);
                break;
            case 21:
                verifyGooglePurchase(rq, account, item);
                break;
            case 22:
                reportConsume(rq, account, item, false);
                break;
            case 24:
                status(item, OK).put("orderListCount", Integer.toString(count(rq, account, "serverID", "characterID")));
                break;
            case 25:
                reportConsume(rq, account, item, true);
                break;
            default:
                status(item, STATUS_UNKNOWN_ACTION);
        }
    }

    /** Wire command 67 (reply 68): the older order commands, by action. */
    static void orders(StandInServer.MarsRequest rq, StandInServer.Reply rp) throws Exception {
        Store.Account account = rq.server.authenticate(rq, rp);
        if (account == null) {
            return;
        }
        JSONObject item = rp.item(68);
        switch (rq.body.optInt("action", -1)) {
            case 1:
                createGoogleOrder(rq, account, item, true);
                break;
            case 2:
                verifyGooglePurchase(rq, account, item);
                break;
            case 5:
                status(item, OK).put("orderListCount", Integer.toString(count(rq, account, "serverID", "characterID")));
                break;
            default:
                status(item, STATUS_UNKNOWN_ACTION);
        }
    }

    /**
     * "itemId" of a Google product, the character ("serverID", "characterID", "characterName",
     * all or none), "extraInformation". The order's id comes back as "ujOrderId" and as
     * "ObfuscatedProfileId", which Play hands back in the purchase's JSON.
     */
    static void createGoogleOrder(StandInServer.MarsRequest rq, Store.Account account, JSONObject item,
                                  boolean withSpToken) throws Exception {
        Product product = product(rq.config(), GOOGLE, rq.body.optInt("itemId", -1));
        if (product == null) {
            status(item, STATUS_GET_ITEM_ID_FAIL);
            return;
        }
        if (!characterComplete(rq.body, "serverID", "characterID", "characterName")) {
            status(item, STATUS_MISS_SOME_CHARACTER_DATA);
            return;
        }
        Order order = rq.store().billing.create(GOOGLE, account, product, rq.body.optString("serverID", ""),
                rq.body.optString("characterID", ""), rq.body.optString("characterName", ""),
                rq.body.optString("extraInformation", ""));
        status(item, OK);
        item.put("ujOrderId", order.ujOrderId);
        item.put("productId", product.productId);
        item.put("designId", Integer.toString(product.itemId));
        item.put("ObfuscatedProfileId", order.ujOrderId);
        item.put("ObfuscatedAccountId", order.obfuscatedAccountId);
        if (withSpToken) {
            item.put("spToken", WireCodec.sha256Hex("sp:" + order.ujOrderId + ":" + account.passKey));
        }
    }

    /**
     * "signature", "originalJson" of a Play purchase. Paid once: the order it names
     * (obfuscatedProfileId) is the player's, for that product, not yet paid, and the Google order
     * id wasn't used for another. Reply: "productId", "ujOrderId", "purchaseToken",
     * "ujPlatformCode" (1, Google), "partyTrack".
     */
    static void verifyGooglePurchase(StandInServer.MarsRequest rq, Store.Account account, JSONObject item) throws Exception {
        JSONObject purchase = signedGooglePurchase(rq, account, item);
        if (purchase == null) {
            return;
        }
        Ledger ledger = rq.store().billing;
        Order order = ledger.order(purchase.optString("obfuscatedProfileId", ""));
        if (order == null || !order.store.equals(GOOGLE)) {
            status(item, STATUS_ORDER_NOT_FOUND);
            return;
        }
        if (!order.playerId.equals(account.playerId)
                || !order.obfuscatedAccountId.equals(purchase.optString("obfuscatedAccountId", ""))) {
            status(item, STATUS_BUYER_PLAYER_ID_NOT_MATCH);
            return;
        }
        if (!order.product.productId.equals(productOf(purchase))) {
            status(item, STATUS_PRODUCT_ID_NOT_MATCH);
            return;
        }
        String googleOrderId = purchase.optString("orderId", "");
        Order paid = ledger.paidBy(GOOGLE, googleOrderId);
        if (order.verified || paid != null) {
            status(item, STATUS_ALREADY_IN_BILLING_LIST);
            return;
        }
        order.verified = true;
        order.payOrderId = googleOrderId;
        order.purchaseToken = purchase.optString("purchaseToken", "");
        status(item, OK);
        item.put("productId", order.product.productId);
        item.put("ujOrderId", order.ujOrderId);
        item.put("purchaseToken", order.purchaseToken);
        item.put("ujPlatformCode", "1");
        item.put("partyTrack", new JSONObject().put("productId", order.product.productId).put("ujOrderId", order.ujOrderId));
    }

    /**
     * Consume report: "originalJson" + "signature" (51) or the purchase "token" (55), "c_status"
     * the Play result (0, or 8 when it was consumed already). The paid order counts from here;
     * "orderListCount" is 1 when this report made it count, 67018 when it was reported before.
     */
    static void reportConsume(StandInServer.MarsRequest rq, Store.Account account, JSONObject item, boolean byToken) throws Exception {
        Ledger ledger = rq.store().billing;
        Order order = null;
        if (byToken) {
            String token = rq.body.optString("token", "");
            for (Order o : ledger.orders()) {
                if (o.store.equals(GOOGLE) && o.verified && !token.isEmpty() && o.purchaseToken.equals(token)) {
                    order = o;
                }
            }
        } else {
            JSONObject purchase = signedGooglePurchase(rq, account, item);
            if (purchase == null) {
                return;
            }
            order = ledger.paidBy(GOOGLE, purchase.optString("orderId", ""));
            item.put("payOrderId", purchase.optString("orderId", ""));
            item.put("purchaseToken", purchase.optString("purchaseToken", ""));
        }
        if (order == null || !order.playerId.equals(account.playerId)) {
            status(item, STATUS_ORDER_NOT_FOUND);
            return;
        }
        String cStatus = rq.body.optString("c_status", "");
        if (!cStatus.equals("0") && !cStatus.equals("8")) {
            status(item, STATUS_OFFER_PRODUCT_FAIL);
            return;
        }
        if (order.consumed) {
            status(item, STATUS_ALREADY_OFFER_PRODUCT);
            return;
        }
        order.consumed = true;
        order.countable = true;
        status(item, OK);
        item.put("payOrderId", order.payOrderId);
        item.put("purchaseToken", order.purchaseToken);
        item.put("orderListCount", 1);
        item.put("partyTrack", new JSONObject().put("productId", order.product.productId).put("ujOrderId", order.ujOrderId));
    }

    /**
     * Wire command 115 (reply 116). Action 1: "orderInfoList", Google order id -> product id of
     * purchases made outside the game (promotions, ".rew"); "orderStateList" answers each known
     * product with "state" (100 claimed, 0 not yet) and "designId". Action 2 claims one:
     * "signature", "originalJson", the character; it becomes a paid order (once), and
     * "orderListCount" is the character's count.
     */
    static void outOfAppOrders(StandInServer.MarsRequest rq, StandInServer.Reply rp) throws Exception {
        Store.Account account = rq.server.authenticate(rq, rp);
        if (account == null) {
            return;
        }
        JSONObject item = rp.item(116);
        Ledger ledger = rq.store().billing;
        int action = rq.body.optInt("action", -1);
        if (action == 1) {
            JSONObject asked = new JSONObject(rq.body.optString("orderInfoList", "{}"));
            JSONObject states = new JSONObject();
            for (java.util.Iterator<String> it = asked.keys(); it.hasNext(); ) {
                String googleOrderId = it.next();
                Product product = productById(rq.config(), GOOGLE, asked.optString(googleOrderId));
                if (product != null) {
                    states.put(googleOrderId, new JSONObject()
                            .put("state", ledger.paidBy(GOOGLE, googleOrderId) != null ? STATE_CLAIMED : STATE_UNCLAIMED)
                            .put("designId", Integer.toString(product.itemId)));
                }
            }
            status(item, OK).put("orderStateList", states);
        } else if (action == 2) {
            JSONObject purchase = signedGooglePurchase(rq, account, item);
            if (purchase == null) {
                return;
            }
            Product product = productById(rq.config(), GOOGLE, productOf(purchase));
            if (product == null) {
                status(item, STATUS_GET_ITEM_ID_FAIL);
                return;
            }
            String googleOrderId = purchase.optString("orderId", "");
            if (googleOrderId.isEmpty() || ledger.paidBy(GOOGLE, googleOrderId) != null) {
                status(item, STATUS_ALREADY_IN_BILLING_LIST);
                return;
            }
            Order order = ledger.create(GOOGLE, account, product, rq.body.optString("serverID", ""),
                    rq.body.optString("characterID", ""), rq.body.optString("characterName", ""), "claim");
            order.payOrderId = googleOrderId;
            order.purchaseToken = purchase.optString("purchaseToken", "");
            order.verified = true;
            order.countable = true;
            status(item, OK).put("orderListCount", Integer.toString(count(rq, account, "serverID", "characterID")));
        } else {
            status(item, STATUS_UNKNOWN_ACTION);
        }
    }

    /**
     * The purchase JSON of "originalJson" once its "signature" checks out against the game's
     * Google key and it is a purchased item of this game; null after setting the refusal.
     */
    static JSONObject signedGooglePurchase(StandInServer.MarsRequest rq, Store.Account account, JSONObject item) throws Exception {
        String json = rq.body.optString("originalJson", "");
        String signature = rq.body.optString("signature", "");
        JSONObject purchase;
        try {
            purchase = new JSONObject(json);
        } catch (Exception e) {
            status(item, STATUS_GET_PARAMS_FOR_VERIFY_ORDER_FAIL);
            return null;
        }
        String key = rq.config().googlePublicKey;
        if (key == null || key.isEmpty()) {
            key = rq.store().billing.googleKeys.get(account.playerId);
        }
        if (!verifySignature("SHA1withRSA", key, json, signature)) {
            status(item, STATUS_CHECK_SIGNATURE_FAIL);
            return null;
        }
        if (!purchase.optString("packageName", "").equals(rq.body.optString("bundle_name", ""))
                || purchase.optInt("purchaseState", -1) != 0) {
            status(item, STATUS_GET_PARAMS_FOR_VERIFY_ORDER_FAIL);
            return null;
        }
        return purchase;
    }

    static boolean verifySignature(String algorithm, String base64Key, String data, String base64Signature) {
        if (base64Key == null || base64Key.isEmpty() || base64Signature.isEmpty()) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(base64Key)));
            Signature verifier = Signature.getInstance(algorithm);
            verifier.initVerify(key);
            verifier.update(data.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getMimeDecoder().decode(base64Signature));
        } catch (Exception e) {
            return false;
        }
    }

    /** A purchase JSON's product: "productId", or the first of "productIds". */
    static String productOf(JSONObject purchase) {
        JSONArray ids = purchase.optJSONArray("productIds");
        return ids != null && ids.length() > 0 ? ids.optString(0) : purchase.optString("productId", "");
    }

    // Web shop ---------------------------------------------------------------------------------

    /**
     * A token for the page the game asks for ("gameid" of this game, "playerid" the session's,
     * what to show in the rest); reply 87 with "url" (a query string, the client appends to it).
     */
    static void webToken(StandInServer.MarsRequest rq, StandInServer.Reply rp) throws Exception {
        Store.Account account = rq.server.authenticate(rq, rp);
        if (account == null) {
            return;
        }
        JSONObject item = rp.item(87);
        if (!rq.config().gameId.equals(rq.body.optString("gameid"))) {
            item.put("status", "1").put("errmsg", "unknown game " + rq.body.optString("gameid"));
            return;
        }
        if (!account.playerId.equals(rq.body.optString("playerid"))) {
            item.put("status", "1").put("errmsg", "player does not match the session");
            return;
        }
        String token = rq.store().token(16);
        rq.store().billing.webTokens.put(token, new WebToken(token, account.playerId, rq.body));
        item.put("status", "0");
        item.put("gameid", rq.config().gameId);
        item.put("playerid", account.playerId);
        item.put("url", rq.baseUrl + WEBSHOP_PATH + "?token=" + token);
    }

    /** The page a web token opens: what it was issued for; paying is the payment provider's. */
    static void webShopPage(StandInServer server, HttpExchange exchange) throws java.io.IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String token = "";
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("token=")) {
                token = URLDecoder.decode(pair.substring(6), "UTF-8");
            }
        }
        WebToken web = server.store().billing.webToken(token);
        if (web == null) {
            StandInServer.send(exchange, 404, "unknown token");
            return;
        }
        JSONObject rq = web.request;
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Shop</title></head><body>"
                + "<h1>Shop</h1><p>Player " + web.playerId + "</p><p>" + escape(rq.optString("setid"))
                + " " + escape(rq.optString("itemid")) + " " + escape(rq.optString("characterID")) + "</p>"
                + "<p>Payment is made with the payment provider.</p></body></html>";
        StandInServer.send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // OneStore ---------------------------------------------------------------------------------

    /**
     * Wire command 111 (reply 112). 1 create: "itemId" of a OneStore product, the character ->
     * "productId", "ujOrderId". 2 verify: "originalJson" (OneStore's purchase data; its
     * developerPayload is the order id) and "signature" -> paid once, "orderListCount". 3 count.
     * 4 product ids: "list".
     */
    static void oneStore(StandInServer.MarsRequest rq, StandInServer.Reply rp) throws Exception {
        Store.Account account = rq.server.authenticate(rq, rp);
        if (account == null) {
            return;
        }
        JSONObject item = rp.item(112);
        Ledger ledger = rq.store().billing;
        switch (rq.body.optInt("action", -1)) {
            case 1: {
                Product product = product(rq.config(), ONESTORE, rq.body.optInt("itemId", -1));
                if (product == null) {
                    status(item, STATUS_GET_ITEM_ID_FAIL);
                    return;
                }
                Order order = ledger.create(ONESTORE, account, product, rq.body.optString("serverID", ""),
                        rq.body.optString("characterID", ""), rq.body.optString("characterName", ""),
                        rq.body.optString("extraInformation", ""));
                status(item, OK).put("productId", product.productId).put("ujOrderId", order.ujOrderId);
                return;
            }
            case 2: {
                JSONObject purchase;
                try {
                    purchase = new JSONObject(rq.body.optString("originalJson", ""));
                } catch (Exception e) {
                    status(item, STATUS_GET_PARAMS_FOR_VERIFY_ORDER_FAIL);
                    return;
                }
                if (rq.body.optString("signature", "").isEmpty()) {
                    status(item, STATUS_CHECK_SIGNATURE_FAIL);
                    return;
                }
                Order order = ledger.order(purchase.optString("developerPayload", ""));
                if (order == null || !order.store.equals(ONESTORE)) {
                    status(item, STATUS_ORDER_NOT_FOUND);
                    return;
                }
                if (!order.playerId.equals(account.playerId)) {
                    status(item, STATUS_BUYER_PLAYER_ID_NOT_MATCH);
                    return;
                }
                if (!order.product.productId.equals(purchase.optString("productId", ""))
                        || purchase.optInt("purchaseState", -1) != 0) {
                    status(item, STATUS_PRODUCT_ID_NOT_MATCH);
                    return;
                }
                String oneStoreOrderId = purchase.optString("orderId", "");
                if (order.verified || oneStoreOrderId.isEmpty() || ledger.paidBy(ONESTORE, oneStoreOrderId) != null) {
                    status(item, STATUS_ALREADY_IN_BILLING_LIST);
                    return;
                }
                order.verified = true;
                order.countable = true;
                order.payOrderId = oneStoreOrderId;
                order.purchaseToken = purchase.optString("purchaseId", "");
                status(item, OK).put("orderListCount",
                        Integer.toString(ledger.count(account.playerId, order.serverId, order.characterId)));
                return;
            }
            case 3:
                status(item, OK).put("orderListCount", Integer.toString(count(rq, account, "serverID", "characterID")));
                return;
            case 4: {
                JSONObject list = new JSONObject();
                for (Product p : rq.config().products) {
                    if (p.store.equals(ONESTORE)) {
                        list.put(Integer.toString(p.itemId), p.productId);
                    }
                }
                status(item, OK).put("list", list);
                return;
            }
            default:
                status(item, STATUS_UNKNOWN_ACTION);
        }
    }

    // DMM (and other stores' orders through command 105) ---------------------------------------

    /**
     * Action 30: "designId" of a product of the store the "platform" id names (26 DMM), the
     * character, "extraInformation" (the store's transaction id), "paySource" (DMM 11 / 13
     * adult), "customObj" (DMM: app_id, paymentId, isAdult, item {id, quantity, unit_price}).
     * The payment it names is taken once and the order is paid. Reply 1241: "ujOrderId",
     * "productId", "ObfuscatedProfileId", "ObfuscatedAccountId".
     */
    static void storeOrder(StandInServer.MarsRequest rq, StandInServer.Reply rp) throws Exception {
        Store.Account account = rq.server.authenticate(rq, rp);
        if (account == null) {
            return;
        }
        JSONObject item = rp.item(1241);
        if (rq.body.optInt("action", -1) != 30) {
            status(item, STATUS_UNKNOWN_ACTION);
            return;
        }
        String store = "26".equals(rq.body.optString("platform")) || "22".equals(rq.body.optString("platform"))
                ? DMM : "p" + rq.body.optString("platform");
        Product product = product(rq.config(), store, rq.body.optInt("designId", -1));
        if (product == null) {
            status(item, STATUS_GET_ITEM_ID_FAIL);
            return;
        }
        JSONObject custom = new JSONObject(rq.body.optString("customObj", "{}"));
        String payment = custom.optString("paymentId", "");
        String transaction = rq.body.optString("extraInformation", "");
        JSONObject bought = custom.optJSONObject("item");
        if (payment.isEmpty() || transaction.isEmpty() || bought == null) {
            status(item, STATUS_GET_PARAMS_FOR_VERIFY_ORDER_FAIL);
            return;
        }
        if (!product.productId.equals(bought.optString("id")) || bought.optInt("quantity", 0) < 1
                || bought.optInt("unit_price", -1) != product.price) {
            status(item, STATUS_INVALID_ITEM);
            return;
        }
        Ledger ledger = rq.store().billing;
        for (Order o : ledger.orders()) {
            if (o.store.equals(store) && (o.payOrderId.equals(payment) || o.extra.equals(transaction))) {
                status(item, STATUS_ORDER_ALREADY_EXISTS);
                return;
            }
        }
        Order order = ledger.create(store, account, product, rq.body.optString("serverID", ""),
                rq.body.optString("characterID", ""), rq.body.optString("characterName", ""), transaction);
        order.payOrderId = payment;
        order.verified = true;
        order.countable = true;
        status(item, OK);
        item.put("ujOrderId", order.ujOrderId);
        item.put("productId", product.productId);
        item.put("ObfuscatedProfileId", order.ujOrderId);
        item.put("ObfuscatedAccountId", order.obfuscatedAccountId);
    }

    // Erolabs ----------------------------------------------------------------------------------

    /**
     * Wire command 302 (reply 303). 1 purchase: "designId" of an Erolabs product, "token" the
     * Erolabs user's, the character ("serverId", "characterId", "characterName"), "userId"; paid
     * with e-coin when the balance covers the price ("erolabsResultCode" 0000, the order counts),
     * "count" the character's count. 2 count: "count". 3 e-coin: "token" -> "ecoin". 4 confirm:
     * the token is Erolabs'.
     */
    static void erolabs(StandInServer.MarsRequest rq, StandInServer.Reply rp) throws Exception {
        Store.Account account = rq.server.authenticate(rq, rp);
        if (account == null) {
            return;
        }
        JSONObject item = rp.item(303);
        Map<String, Integer> wallets = rq.config().erolabsEcoin;
        String token = rq.body.optString("token", "");
        switch (rq.body.optInt("action", -1)) {
            case 1: {
                Product product = product(rq.config(), EROLABS, rq.body.optInt("designId", -1));
                if (product == null) {
                    status(item, STATUS_GET_ITEM_ID_FAIL);
                    return;
                }
                if (!wallets.containsKey(token)) {
                    status(item, STATUS_THIRD_WEB_API_ERROR_RESPONSE);
                    return;
                }
                int balance = wallets.get(token);
                String result = EROLABS_NOT_ENOUGH_ECOIN;
                if (balance >= product.price) {
                    wallets.put(token, balance - product.price);
                    Order order = rq.store().billing.create(EROLABS, account, product, rq.body.optString("serverId", ""),
                            rq.body.optString("characterId", ""), rq.body.optString("characterName", ""),
                            rq.body.optString("userId", ""));
                    order.payOrderId = order.ujOrderId;
                    order.purchaseToken = token;
                    order.verified = true;
                    order.countable = true;
                    result = EROLABS_PAID;
                }
                status(item, OK).put("erolabsResultCode", result)
                        .put("count", Integer.toString(count(rq, account, "serverId", "characterId")));
                return;
            }
            case 2:
                status(item, OK).put("count", Integer.toString(count(rq, account, "serverId", "characterId")));
                return;
            case 3:
                if (!wallets.containsKey(token)) {
                    status(item, STATUS_THIRD_WEB_API_ERROR_RESPONSE).put("erolabsResultCode", "unknown token");
                    return;
                }
                status(item, OK).put("ecoin", Integer.toString(wallets.get(token)));
                return;
            case 4:
                status(item, wallets.containsKey(token) ? OK : STATUS_THIRD_WEB_API_ERROR_RESPONSE);
                return;
            default:
                status(item, STATUS_UNKNOWN_ACTION);
        }
    }

    // Shared -----------------------------------------------------------------------------------

    static JSONObject status(JSONObject item, int status) throws Exception {
        return item.put("status", Integer.toString(status));
    }

    static Product product(ServerConfig config, String store, int itemId) {
        for (Product p : config.products) {
            if (p.store.equals(store) && p.itemId == itemId) {
                return p;
            }
        }
        return null;
    }

    static Product productById(ServerConfig config, String store, String productId) {
        for (Product p : config.products) {
            if (p.store.equals(store) && p.productId.equals(productId)) {
                return p;
            }
        }
        return null;
    }

    /** The character fields are all given or all empty. */
    static boolean characterComplete(JSONObject body, String... keys) {
        int given = 0;
        for (String key : keys) {
            if (!body.optString(key, "").isEmpty()) {
                given++;
            }
        }
        return given == 0 || given == keys.length;
    }

    static int count(StandInServer.MarsRequest rq, Store.Account account, String serverKey, String characterKey) {
        return rq.store().billing.count(account.playerId, rq.body.optString(serverKey, ""),
                rq.body.optString(characterKey, ""));
    }
}
