/*
 * Bridges the game and Google Play: it launches sign-in actions through a proxy activity, reads
 * stored Google account fields and exposes store prices. It also forwards billing init, purchase
 * and order requests to GoogleBillingManager and PurchaseOrderManager. Results come in as string
 * message IDs; the constructor binds each ID to a MsgProcess handler by reflection, and
 * DoMessageProcess looks up that handler and invokes it on the singleton from Instance(). Each
 * handler passes the String[] payload to the static Callback, or logs an error when no Callback is
 * set. Several failure paths here send messages themselves through MarsMain.SendMessage, using the
 * IDs defined below.
 */
package com.pribevan.mars.platform;

import android.content.Intent;

import com.android.billingclient.api.ProductDetails;
import com.pribevan.mars.GooglePlay.GoogleLoginProxyActivity;
import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.billing.GoogleBillingManager;
import com.pribevan.mars.billing.PurchaseOrderManager;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.MarsPrefs;
import com.pribevan.mars.core.common.SystemSetting;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.googlebilling.data.UJBillingProduct;
import com.pribevan.mars.net.NetworkAgentManager;
import com.pribevan.mars.region.CountryCode;

import java.math.BigDecimal;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides BasePlatform's DoInitialize and DoLogin. The message-ID constants below are the keys
 * of the handler table, so a new ID needs both a constant and a matching registration in the
 * constructor.
 */
public class GooglePlatform extends BasePlatform
{
    //Message string
    public static String GOOGLE_PLATFORM_INIT_FINISHED_MSG = "1";
    /**
     * IDs are matched as exact strings, not numbers, so "2" and "02" are different keys; "8" has
     * no constant here, so a message with that ID finds no handler.
     */
    public static String GOOGLE_PLATFORM_PURCHASE_FINISHED_MSG = "2";
    public static String GOOGLE_PLATFORM_CANCEL_PURCHASE_MSG = "3";
    public static String GOOGLE_PLATFORM_PURCHASE_FAIL_MSG = "4";
    public static String GOOGLE_PLATFORM_GOOGLE_PLAY_SERVICE_NOT_SUPPORTED_MSG = "5";
    public static String GOOGLE_PLATFORM_MISS_GOOGLE_ACCOUNT_MSG = "6";
    public static String GOOGLE_PLATFORM_GOOGLE_RSA_KEY_NOT_MATCH = "7";
    public static String GOOGLE_PLATFORM_VERIFY_FAIL_MSG = "9";
    public static String GOOGLE_PLATFORM_SEND_UJ_ORDER_LIST = "10";
    public static String GOOGLE_PLATFORM_GOOGLE_PLAY_API_INIT_RESULT_MSG = "11";

    /**
     * IDs 12 to 15 select the sign-in handlers; 16 to 19 select the inventory, order-info,
     * lost-gold and purchase-updated handlers.
     */
    public static String GOOGLE_LOGIN_SUCCESS_MSG = "12";
    public static String GOOGLE_LOGIN_FAIL_MSG = "13";
    public static String GOOGLE_LOGIN_CANCEL_MSG = "14";
    public static String GOOGLE_REVOKE_ACCESS_MSG = "15";
    public static String GOOGLE_PLATFORM_QUERY_INVENTORY_MSG = "16";
    public static String GOOGLE_PLATFORM_GPP_SEND_ORDER_INFO = "17";
    public static String GOOGLE_PLATFORM_CREATE_HANDLE_LOST_GOLD_EVENT = "18";
    public static String GOOGLE_PLATFORM_PURCHASE_UPDATED_MSG = "19";

    /**
     * Set true only when an init-finished message reports 1; reset to false on any other init
     * result or on an RSA key mismatch.
     */
    private boolean _bInited = false;
    /**
     * Implemented by the game and assigned to Callback. Every method receives the message payload
     * unchanged, except doEventQueryInventory, which gets the request ID and the products parsed
     * from the payload.
     */
    public interface MessageProcess
    {
        void doEventInitSucceeded(String[] args);
        void doEventInitFailed(String[] args);
        void doEventPurchaseSucceeded(String[] args);
        void doEventPurchaseFailed(String[] args);
        void doEventPurchaseUpdated(String[] args);
        void doEventUserCanceled(String[] args);
        void doEventDeviceNotSupportGooglePlayService(String[] args);
        void doEventMissGoogleAccount(String[] args);
        void doEventRSAKeyNotMatch(String[] args);

        void doEventVerifyFail(String[] args);
        void doEventUJOrderListCount(String[] args);
        void doEventRequestGold(String[] args);

        void doEventGooglePlayLoginSuccess(String[] args);
        void doEventGooglePlayLoginFail(String[] args);
        void doEventGooglePlayLoginCancel(String[] args);
        void doEventGooglePlayRevokeAccess(String[] args);

        void doEventGooglePlayApiConnected(String[] args);
        void doEventGooglePlayApiConnectionSuspended(String[] args);

        //QUERY_INVENTORY_MSG
        void doEventQueryInventory(String requestID, UJBillingProduct[] productList);

        void doEventGotGPPOrderInfo(String[] args);
        void doEventHandleLostGold(String[] args);
    }
    //this for set call back
    public static MessageProcess Callback;
    /**
     * Created on the first call to Instance(). DoMessageProcess always invokes handlers on this
     * instance, whichever object it is called on.
     */
    private static GooglePlatform _Instance = null;
    /**
     * Maps each message ID to its handler Method; it is filled in the constructor and only read
     * afterwards in the code here. The synchronized wrapper serializes individual get and put
     * calls.
     */
    private Map<String , Method> _MessageMethods = Collections.synchronizedMap(new HashMap<String,Method>());

    /**
     * Builds the singleton lazily on first use; because the constructor registers the handlers,
     * the first call also fills the message table.
     */
    public static GooglePlatform Instance()
    {
        if( _Instance == null ) _Instance = new GooglePlatform();
        return _Instance;
    }
    //<editor-fold desc="/* Google play api here */">
    public static void InitGooglePlayApi(){
    }
    /**
     * Starts GoogleLoginProxyActivity from the current activity with action "Login". SignOut and
     * RevokeAccess do the same with "Logout" and "RevokeAccess", so the "action" extra is the only
     * thing that selects the operation. MarsMain must already hold a live context and activity.
     */
    public static void LoginGooglePlay()
    {
        Intent proxy = new Intent(MarsMain.Instance().GetContext(), GoogleLoginProxyActivity.class);
        proxy.putExtra("action", "Login");
        MarsMain.Instance().GetActivity().startActivity(proxy);
    }
    public static void SignOut(){
        UjLog.LogErr("Googleplay SignOut");
        Intent proxy = new Intent(MarsMain.Instance().GetContext(), GoogleLoginProxyActivity.class);
        proxy.putExtra("action", "Logout");
        MarsMain.Instance().GetActivity().startActivity(proxy);
    }
    public static void RevokeAccess(){
        UjLog.LogErr("Googleplay RevokeAccess");
        Intent proxy = new Intent(MarsMain.Instance().GetContext(), GoogleLoginProxyActivity.class);
        proxy.putExtra("action", "RevokeAccess");
        MarsMain.Instance().GetActivity().startActivity(proxy);
    }
    /**
     * Returns the UID saved under "Google_Uid", or "" if none. When MarsDefine.USE_SYSTEM_DATA is
     * on and "SYS_Google_Uid" is non-empty, the system value wins: prefs "a1" and system "b2"
     * gives "b2", while system "" gives "a1". The email, display name, photo URI and type getters
     * below follow the same rule with their own keys.
     */
    public static String GetGoogleAccountUID(){
        String str = MarsPrefs.getInstance()
                .getString("Google_Uid", "");
        if( MarsDefine.USE_SYSTEM_DATA && !GetSysGoogleAccountUID().equals("")) str = GetSysGoogleAccountUID();
        return str;
    }
    /**
     * Reads the system-level copy that the getter above prefers.
     */
    public static String GetSysGoogleAccountUID(){
        return SystemSetting.getInstance()
                .getValue("SYS_Google_Uid");
    }
    /**
     * The Set and SetSys pairs write the two stores separately, so setting one never changes the
     * other.
     */
    public static void SetGoogleAccountUID(String uid){
        MarsPrefs.getInstance()
                .setString("Google_Uid", uid);
    }
    public static void SetSysGoogleAccountUID(String uid){
        SystemSetting.getInstance()
                .setValue("SYS_Google_Uid", uid);
    }

    public static String GetGoogleAccountEmail(){
        String str = MarsPrefs.getInstance()
                .getString("Google_Email", "");
        if( MarsDefine.USE_SYSTEM_DATA && !GetSysGoogleAccountEmail().equals("")) str = GetSysGoogleAccountEmail();
        return str;
    }
    public static String GetSysGoogleAccountEmail(){
        return SystemSetting.getInstance()
                .getValue("SYS_Google_Email");
    }
    public static void SetGoogleAccountEmail(String email){
        MarsPrefs.getInstance()
                .setString("Google_Email", email);
    }
    public static void SetSysGoogleAccountEmail(String email){
        SystemSetting.getInstance()
                .setValue("SYS_Google_Email", email);
    }

    public static String GetGoogleAccountDisplayName(){
        String str = MarsPrefs.getInstance()
                .getString("Google_Display_Name", "");
        if( MarsDefine.USE_SYSTEM_DATA && !GetSysGoogleAccountDisplayName().equals("")) str = GetSysGoogleAccountDisplayName();
        return str;
    }
    public static String GetSysGoogleAccountDisplayName(){
        return SystemSetting.getInstance()
                .getValue("SYS_Google_Display_Name");
    }
    public static void SetGoogleAccountDisplayName(String name){
        MarsPrefs.getInstance()
                .setString("Google_Display_Name", name);
    }
    public static void SetSysGoogleAccountDisplayName(String name){
        SystemSetting.getInstance()
                .setValue("SYS_Google_Display_Name", name);
    }

    public static String GetGoogleAccountPhotoUri(){
        String str = MarsPrefs.getInstance()
                .getString("Google_Photo_Uri", "");
        if( MarsDefine.USE_SYSTEM_DATA && !GetSysGoogleAccountPhotoUri().equals("")) str = GetSysGoogleAccountPhotoUri();
        return str;
    }
    public static String GetSysGoogleAccountPhotoUri(){
        return SystemSetting.getInstance()
                .getValue("SYS_Google_Photo_Uri");
    }
    public static void SetGoogleAccountPhotoUri(String uri){
        MarsPrefs.getInstance()
                .setString("Google_Photo_Uri", uri);
    }
    public static void SetSysGoogleAccountPhotoUri(String uri){
        SystemSetting.getInstance()
                .setValue("SYS_Google_Photo_Uri", uri);
    }

    public static String GetGoogleAccountType(){
        String str = MarsPrefs.getInstance()
                .getString("Google_Type", "");
        if( MarsDefine.USE_SYSTEM_DATA && !GetSysGoogleAccountType().equals("")) str = GetSysGoogleAccountType();
        return str;
    }
    public static String GetSysGoogleAccountType(){
        return SystemSetting.getInstance()
                .getValue("SYS_Google_Type");
    }
    public static void SetGoogleAccountType(String type){
        MarsPrefs.getInstance()
                .setString("Google_Type", type);
    }
    public static void SetSysGoogleAccountType(String type){
        SystemSetting.getInstance()
                .setValue("SYS_Google_Type", type);
    }

    /**
     * True whenever the bind list has a "_GO_" key, whatever its value, even "" or "{}".
     */
    public static boolean IsBindGoogle(){
        return LoginMgr.Instance().GetBindPlatformList().has("_GO_");
    }

    /**
     * Reads the bound Google UID from the "_GO_" entry. If that entry is "{}" or "" and
     * CheckUseSysAccount() is true, the system bind list's "_GO_" is returned instead. A missing
     * key throws JSONException, which is printed; the method then returns "", or the primary value
     * if only the system lookup failed.
     */
    public static String GetBindGoogleUID(){
        String str ="";
        try {
            str  = LoginMgr.Instance().GetBindPlatformList().getString("_GO_");
            //If json data == "{}"
            if((str.equals(new JSONObject().toString()) || str.equals("")) && LoginMgr.Instance().CheckUseSysAccount())
            {
                return LoginMgr.Instance().GetSysBindPlatformList().getString("_GO_");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * The three achievement methods accept calls but do nothing.
     */
    public static void UnlockAchievement(String achievementId, boolean unlock)
    {
    }
    public static void IncrementAchievements(String achievementId, int step)
    {
    }
    public static void ShowArchievemet()
    {
    }

    //</editor-fold>

    public static String GetSkuPrice(String productID)
    {
        // Each price getter looks up cached ProductDetails by ID and reads only the one-time
        // purchase offer. An unknown ID, or a product without that offer, gives the sentinel "-1"
        // (or -1 for micros), so callers must check for it before parsing.
        ProductDetails details = GoogleBillingManager.getInstance().getProductDetails(productID);

        if(details !=null && details.getOneTimePurchaseOfferDetails() !=null)
        {
            // Converts micro-units to a unit price, for example 1990000 micros gives "1.99".
            return BigDecimal.valueOf(details.getOneTimePurchaseOfferDetails().getPriceAmountMicros(), 6).stripTrailingZeros().toPlainString();
        }
        else
        {
            return "-1";
        }
    }

    /**
     * Returns the raw amount in micro-units, for example 1990000 for 1.99, with no scaling or
     * rounding.
     */
    public static long GetSkuPriceAmountMicros(String productID)
    {
        ProductDetails details = GoogleBillingManager.getInstance().getProductDetails(productID);

        if(details !=null && details.getOneTimePurchaseOfferDetails() !=null)
        {
            return details.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
        }
        else
        {
            return -1;
        }
    }

    /**
     * Returns the offer's ready-to-display price string, already formatted with its currency sign.
     */
    public static String GetSkuFormatPrice(String productID)
    {
        ProductDetails details = GoogleBillingManager.getInstance().getProductDetails(productID);

        if(details !=null && details.getOneTimePurchaseOfferDetails() !=null)
        {
            return details.getOneTimePurchaseOfferDetails().getFormattedPrice();
        }
        else
        {
            return "-1";
        }
    }

    /**
     * Returns the offer's ISO 4217 currency code, such as "USD".
     */
    public static String GetSkuCurrency(String productID)
    {
        ProductDetails details = GoogleBillingManager.getInstance().getProductDetails(productID);

        if(details !=null && details.getOneTimePurchaseOfferDetails() !=null)
        {
            return details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
        }
        else
        {
            return "-1";
        }
    }
    /**
     * Starts an inventory query only when the billing client is connected. When it is not
     * connected, it reports the manager state in a toast and sends QUERY_INVENTORY_MSG itself.
     */
    public void queryInventoryInApp() {
        if (GoogleBillingManager.getInstance().isConnected()) {
            GoogleBillingManager.getInstance().queryInventory();
        } else {
            // The %S specifier upper-cases its arguments, so a message "Init blocked" and a state
            // "connecting" appear as "INIT BLOCKED [CONNECTING]".
            UjTools.SafeToast(String.format("%S [%S]", UjTools.GetStringResource("InitializeIAPBlock2"), GoogleBillingManager.getInstance().getState()));
            // Puts 67039 in the first slot, which MsgProcessQueryInventory passes to the callback
            // as the request ID.
            MarsMain.Instance().SendMessage("2", GOOGLE_PLATFORM_QUERY_INVENTORY_MSG, new String[]{String.valueOf(67039), ""});
        }
    }

    /**
     * Refreshes purchases only while the billing manager is idle. In any other state it only shows
     * a toast with that state, and this method sends no message.
     */
    public void queryPurchases() {
        if (GoogleBillingManager.getInstance().isIdle()) {
            GoogleBillingManager.getInstance().refreshPurchases();
        } else {
            UjTools.SafeToast(String.format("%S [%S]", UjTools.GetStringResource("InitializeIAPBlock2"), GoogleBillingManager.getInstance().getState()));
        }
    }

    //Billing test function
    public static void EnableBillingDebug(boolean enable) {
        GoogleBillingManager.getInstance().setDebugEnabled(enable);
    }
    public static boolean IsBillingDebugEnabled() {
        return GoogleBillingManager.getInstance().isBillingSupported();
    }
    /**
     * Delegates to PurchaseOrderManager.sendAllReady; GPPClaimOrder instead passes specific order
     * IDs to sendByIds.
     */
    public static void GPPClaimAllOrder(){
        PurchaseOrderManager.getInstance().sendAllReady();
    }
    //For test
    public static void ConsumeAllForTest() {}
    public static void GPPClaimOrder(String[] orders) {
        PurchaseOrderManager.getInstance().sendByIds(orders);
    }

    /**
     * Registers each handler by name, with a single String[] parameter. getMethod finds public
     * methods, including inherited ones, while the last three lookups use getDeclaredMethod, which
     * searches only the runtime class itself. All lookups share one try block, so the first
     * missing name throws NoSuchMethodException and skips every registration after it, leaving
     * those IDs without handlers.
     */
    public GooglePlatform()
    {
        super(3);
        try {
            // Handler names are plain strings, so renaming a MsgProcess method without updating
            // its string here breaks registration at runtime, not at compile time.
            _MessageMethods.put(GOOGLE_PLATFORM_INIT_FINISHED_MSG, getClass().getMethod("MsgProcessInitFinished", new Class[]{String[].class}));

            _MessageMethods.put(GOOGLE_PLATFORM_PURCHASE_FINISHED_MSG, getClass().getMethod("MsgProcessPurchaseFinished", new Class[]{String[].class}));

            _MessageMethods.put(GOOGLE_PLATFORM_CANCEL_PURCHASE_MSG, getClass().getMethod("MsgProcessCancelPurchase", new Class[]{String[].class}));

            _MessageMethods.put(GOOGLE_PLATFORM_PURCHASE_FAIL_MSG, getClass().getMethod("MsgProcessPurchaseFail", new Class[]{String[].class}));

            _MessageMethods.put(GOOGLE_PLATFORM_GOOGLE_PLAY_SERVICE_NOT_SUPPORTED_MSG, getClass().getMethod("MsgProcessDeviceNotSupportGooglePlayService", new Class[]{String[].class}));

            _MessageMethods.put(GOOGLE_PLATFORM_MISS_GOOGLE_ACCOUNT_MSG, getClass().getMethod("MsgProcessMissGoogleAccount", new Class[]{String[].class}));

            _MessageMethods.put(GOOGLE_PLATFORM_GOOGLE_RSA_KEY_NOT_MATCH, getClass().getMethod("MsgProcessRSAKeyNotMatch", new Class[]{String[].class}));

            _MessageMethods.put(GOOGLE_PLATFORM_VERIFY_FAIL_MSG, getClass().getMethod("MsgProcessVerifyFail", new Class[]{String[].class}));

            //send order list msg
            _MessageMethods.put(GOOGLE_PLATFORM_SEND_UJ_ORDER_LIST, getClass().getMethod("MsgProcessUJOrderListCount", new Class[]{String[].class}));

            _MessageMethods.put(GOOGLE_PLATFORM_GOOGLE_PLAY_API_INIT_RESULT_MSG, getClass().getMethod("MsgProcessGooglePlayApiInitResult", new Class[]{String[].class}));

            //Google login process
            _MessageMethods.put(GOOGLE_LOGIN_SUCCESS_MSG, getClass().getMethod("MsgProcessLoginSuccess", new Class[]{String[].class}));
            _MessageMethods.put(GOOGLE_LOGIN_FAIL_MSG, getClass().getMethod("MsgProcessLoginFail", new Class[]{String[].class}));
            _MessageMethods.put(GOOGLE_LOGIN_CANCEL_MSG, getClass().getMethod("MsgProcessLoginCancel", new Class[]{String[].class}));
            _MessageMethods.put(GOOGLE_REVOKE_ACCESS_MSG, getClass().getMethod("MsgProcessRevokeAccess", new Class[]{String[].class}));

            //QUERY_INVENTORY_MSG
            _MessageMethods.put(GOOGLE_PLATFORM_QUERY_INVENTORY_MSG, getClass().getMethod("MsgProcessQueryInventory", new Class[]{String[].class}));

            _MessageMethods.put(GOOGLE_PLATFORM_GPP_SEND_ORDER_INFO, getClass().getDeclaredMethod("MsgProcessSendGPPOrderInfo", new Class[]{String[].class}));

            _MessageMethods.put(GOOGLE_PLATFORM_CREATE_HANDLE_LOST_GOLD_EVENT, getClass().getDeclaredMethod("MsgProcessCreateHandleLostGoldEvent", new Class[]{String[].class}));

            _MessageMethods.put(GOOGLE_PLATFORM_PURCHASE_UPDATED_MSG, getClass().getDeclaredMethod("MsgProcessPurchaseUpdated", new Class[]{String[].class}));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a warning and performs no initialization; the four- and five-argument overloads do the
     * real work.
     */
    @Deprecated
    public static void InitGoogleIAB(String key)
    {
        UjLog.LogWarn("This method is deprecated.");
    }

    /**
     * Same as the five-argument version with country code 0.
     */
    public int InitGoogleIAB(String key, String saveToDevice, String serverUri, String saveToServer) {
        return InitGoogleIAB(key, saveToDevice, serverUri, saveToServer, 0);
    }

    /**
     * Returns the billing manager's init result code. Any nonzero code other than 41009 shows a
     * toast and sends INIT_FINISHED_MSG with "0", the value MsgProcessInitFinished treats as
     * failure. A thrown exception does the same and returns 67001, while a zero result sends
     * nothing here.
     */
    public int InitGoogleIAB(String key, String saveToDevice, String serverUri, String saveToServer, int countryCode){
        int result = 0;
        try {
            result = GoogleBillingManager.getInstance().init(key, saveToDevice, serverUri, saveToServer, countryCode);

            // 41009 is not reported as an initialization failure
            if( result != 0 && result != 41009)
            {
                // With result 12345, the toast is the upper-cased fail text followed by " -
                // [12345]".
                UjTools.SafeToast(String.format("%S - [%S]", UjTools.GetStringResource("InitializeIAPFail"), String.valueOf(result)));
                MarsMain.Instance().SendMessage("2", GOOGLE_PLATFORM_INIT_FINISHED_MSG, new String[]{"0"});
            }
        } catch (Exception e) {
            UjTools.SafeToast(UjTools.GetStringResource("InitializeIAPFail"));
            UjLog.LogWarn(e.getMessage());
            result = 67001;
            MarsMain.Instance().SendMessage("2", GOOGLE_PLATFORM_INIT_FINISHED_MSG, new String[]{"0"});
        }
        return result;
    }

    /**
     * Exceptions from the country-code conversion fall into the same catch as those from init, so
     * they also return 67001.
     */
    public int InitGoogleIABWithCountryCode(
            String googlePublicKey
            , String saveToDevice
            , String serverUri
            , String saveToServer
            , String countryCode)
    {
        int result = 0;
        try{
            // The country code arrives as a string and is converted by CountryCode before
            // init; otherwise this matches the int overload, including the 41009 and 67001
            // handling.
            result = GoogleBillingManager.getInstance().init(googlePublicKey, saveToDevice, serverUri, saveToServer, CountryCode.countryFlag(countryCode));

            if( result != 0 && result != 41009)
            {
                UjTools.SafeToast(String.format("%S - [%S]", UjTools.GetStringResource("InitializeIAPFail"), String.valueOf(result)));
                MarsMain.Instance().SendMessage("2", GOOGLE_PLATFORM_INIT_FINISHED_MSG, new String[]{"0"});
            }
        }catch (Exception e){
            UjTools.SafeToast(UjTools.GetStringResource("InitializeIAPFail"));
            UjLog.LogWarn(e.getMessage());
            result = 67001;
            MarsMain.Instance().SendMessage("2", GOOGLE_PLATFORM_INIT_FINISHED_MSG, new String[]{"0"});
        }
        return result;
    }

    @Deprecated
    public void RecheckProductList()
    {
        UjLog.LogWarn("This method is deprecated.");
    }

    /**
     * Starts a purchase with the third flag set to true. A nonzero code shows a toast and sends
     * PURCHASE_FAIL_MSG carrying that code, then returns it; zero sends nothing.
     * DoPurchaseWithoutDelay differs only in passing false.
     */
    public int DoPurchase(String productID, String function) {
        UjLog.LogInfo("request uj order id");
        int ret = GoogleBillingManager.getInstance().purchase(productID, function, true);
        if (ret != 0) {
            // "%S%S" joins the two parts with no separator, so code 5 shows as the upper-cased
            // fail text immediately followed by "5".
            UjTools.SafeToast(String.format("%S%S", new Object[]{UjTools.GetStringResource("PurchaseFail"), String.valueOf(ret)}));
            MarsMain.Instance().SendMessage("2", GOOGLE_PLATFORM_PURCHASE_FAIL_MSG, new String[]{String.valueOf(ret)});
        }
        return ret;
    }

    public int DoPurchaseWithoutDelay(String productID, String function) {
        UjLog.LogInfo("request uj order id");
        int ret = GoogleBillingManager.getInstance().purchase(productID, function, false);
        if (ret != 0) {
            UjTools.SafeToast(String.format("%S%S", new Object[]{UjTools.GetStringResource("PurchaseFail"), String.valueOf(ret)}));
            MarsMain.Instance().SendMessage("2", GOOGLE_PLATFORM_PURCHASE_FAIL_MSG, new String[]{String.valueOf(ret)});
        }
        return ret;
    }
    @Deprecated
    public void DoPurchase(String productID, String function, String platform, String orgPlatform, String marketCode)
    {
        UjLog.LogWarn("This method is deprecated.");
    }
    @Deprecated
    public void RequestUJOrderList(String orderID, String transactionID, String purchaseData)
    {
        UjLog.LogWarn("This method is deprecated.");
    }
    /**
     * Returns the billing manager's code directly, with no toast or message on failure.
     */
    public int RequestUJOrderList() {
        return GoogleBillingManager.getInstance().requestOrderList();
    }
    /**
     * Only logs and reports success; no billing or sign-in setup happens here.
     */
    @Override
    protected boolean DoInitialize(Object[] inputData) {
        UjLog.LogInfo("GooglePlatform : do init");
        return true;
    }

    /**
     * Returns false without starting sign-in when no network is reported. Otherwise it launches
     * the login proxy and returns true, which means only that sign-in was started.
     */
    @Override
    protected boolean DoLogin(Object[] inputData) {
        UjLog.LogInfo("GooglePlatform : do init");
        if(!NetworkAgentManager.getInstance().isNetworkAvailable()){
            return false;
        }
        LoginGooglePlay();
        return true;
    }

    /**
     * Looks up the handler for messageID and invokes it on the singleton, with params as its only
     * argument. Wrapping params in an Object[] stops reflection from spreading the String[] across
     * varargs. An unknown ID makes get return null, and the resulting NullPointerException is
     * caught. Exceptions thrown inside a handler arrive wrapped in InvocationTargetException and
     * are printed too, so no error reaches the caller.
     */
    public void DoMessageProcess( String messageID, String[] params )
    {
        try
        {
            Object[] functionArgs = new Object[]{params};
            _MessageMethods.get(messageID).invoke(Instance(), functionArgs);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * A params[0] of 1 means success: it marks init done and calls doEventInitSucceeded, and any
     * other number is failure. A non-numeric or missing params[0] throws before either branch, and
     * DoMessageProcess catches it.
     */
    public void MsgProcessInitFinished(String[] params)
    {
        if (Integer.parseInt(params[0]) == 1)
        {
            _bInited = true;

            if (Callback == null)
                UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventInitSucceeded");
            else
                Callback.doEventInitSucceeded(params);
        }
        else
        {
            _bInited = false;

            if (Callback == null)
                UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventInitFailed");
            else
                Callback.doEventInitFailed(params);
        }
    }

    /**
     * Like the other plain handlers, forwards params unchanged; with no Callback the event is only
     * logged and is not kept.
     */
    public void MsgProcessPurchaseFinished(String[] params)
    {
        if (Callback == null)
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventPurchaseSucceeded");
        else
            Callback.doEventPurchaseSucceeded(params);
    }

    /**
     * params[0] holds the error code as text, as DoPurchase sends it.
     */
    public void MsgProcessPurchaseFail(String[] params)
    {
        // a non-numeric error code aborts the message before the callback
        Integer.parseInt(params[0]);

        if (Callback == null)
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventPurchaseFailed");
        else
            Callback.doEventPurchaseFailed(params);
    }

    public void MsgProcessPurchaseUpdated(String[] params)
    {
        if (Callback == null)
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventPurchaseUpdated");
        else
            Callback.doEventPurchaseUpdated(params);
    }

    public void MsgProcessCancelPurchase(String[] params)
    {
        if (Callback == null)
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventUserCanceled");
        else
            Callback.doEventUserCanceled(params);
    }

    public void MsgProcessDeviceNotSupportGooglePlayService(String[] params)
    {
        if (Callback == null)
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventDeviceNotSupportGooglePlayService");
        else
            Callback.doEventDeviceNotSupportGooglePlayService(params);
    }

    public void MsgProcessMissGoogleAccount(String[] params)
    {
        if (Callback == null)
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventMissGoogleAccount");
        else
            Callback.doEventMissGoogleAccount(params);
    }

    /**
     * Treats a key mismatch as failed initialization and clears the flag before checking Callback,
     * so the flag changes even when no Callback is set.
     */
    public void MsgProcessRSAKeyNotMatch(String[] params)
    {
        //assume initialize failed
        _bInited = false;
        UjLog.LogErr("Google RSA Key is not match between server and client.");

        if (Callback == null)
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventRSAKeyNotMatch");
        else
            Callback.doEventRSAKeyNotMatch(params);
    }

    public void MsgProcessVerifyFail(String[] params)
    {
        if (Callback == null)
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventVerifyFail");
        else
            Callback.doEventVerifyFail(params);
    }

    /**
     * params[0] is the order count. The callback always gets doEventUJOrderListCount first, then
     * doEventRequestGold with the same params when the count is above 0: "3" fires both, "0" only
     * the first. A non-numeric count throws after the first callback has already run.
     */
    public void MsgProcessUJOrderListCount(String[] params)
    {
        if (Callback == null)
        {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventRequestGold");
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventUJOrderListCount");
        }
        else
        {
            Callback.doEventUJOrderListCount(params);
            if (Integer.parseInt(params[0]) > 0)
                Callback.doEventRequestGold(params);
        }
    }

    /**
     * The four sign-in handlers below each forward params unchanged to their matching callback.
     */
    public void MsgProcessLoginSuccess(String[] params)
    {
        if (Callback == null)
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventGooglePlayLoginSuccess");
        else
            Callback.doEventGooglePlayLoginSuccess(params);
    }
    public void MsgProcessLoginFail(String[] params)
    {
        if (Callback == null)
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventGooglePlayLoginFail");
        else
            Callback.doEventGooglePlayLoginFail(params);

    }
    public void MsgProcessLoginCancel(String[] params)
    {
        if (Callback == null)
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventGooglePlayLoginCancel");
        else
            Callback.doEventGooglePlayLoginCancel(params);

    }
    public void MsgProcessRevokeAccess(String[] params)
    {
        if (Callback == null)
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventGooglePlayRevokeAccess");
        else
            Callback.doEventGooglePlayRevokeAccess(params);

    }
    public void MsgProcessGooglePlayApiInitResult(String[] params)
    {
        // A value of 1 selects the connected event; any other number selects the suspended event.
        if (Integer.parseInt(params[0]) == 1)
        {
            if (Callback == null)
                UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventGooglePlayApiConnected");
            else
                Callback.doEventGooglePlayApiConnected(params);

        }
        else
        {
            if (Callback == null)
                UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventGooglePlayApiConnectionSuspended");
            else
                Callback.doEventGooglePlayApiConnectionSuspended(params);
        }
    }

    //incoming params[0] = requestID
    public void MsgProcessQueryInventory(String[] params)
    {
        // Returns before any parsing when no Callback is set, so product strings are parsed only
        // when there is a listener.
        if (Callback == null)
        {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback MsgProcessQueryInventory");
            return;
        }

        try{
            String requestID = params[0];
            ArrayList<UJBillingProduct> list = new ArrayList<>();
            // A payload with only the request ID yields an empty product array, never null.
            if( params.length > 1){
                // params[1] must be a JSON array; each element is read as a string with optString
                // and passed to the UJBillingProduct constructor.
                JSONArray array = new JSONArray(params[1]);
                for (int i = 0; i < array.length(); i++) {
                    list.add(new UJBillingProduct(array.optString(i)));
                }
            }
            // Any exception here, such as malformed JSON or a failing UJBillingProduct
            // constructor, is printed, and the callback is not called for this request.
            Callback.doEventQueryInventory(requestID, list.toArray(new UJBillingProduct[0]));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Logs and returns early when no Callback is set; otherwise it forwards params unchanged.
     */
    public void MsgProcessSendGPPOrderInfo(String[] params)
    {
        if (Callback == null)
        {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventGotGPPOrderInfo");
            return;
        }

        Callback.doEventGotGPPOrderInfo(params);
    }

    public void MsgProcessCreateHandleLostGoldEvent(String[] params)
    {
        if (Callback == null)
        {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventHandleLostGold");
            // Without a Callback, the user also sees a toast of the CreateOrderFail text followed
            // directly by 67041.
            UjTools.SafeToast(UjTools.GetStringResource("CreateOrderFail") + "67041");
            return;
        }

        Callback.doEventHandleLostGold(params);
    }

}
