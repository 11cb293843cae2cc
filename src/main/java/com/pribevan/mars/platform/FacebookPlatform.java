/*
 * Connects the Facebook SDK wrappers to the shared platform flow: login, event logging, sharing,
 * profile data, bind checks and parsing of app-request JSON. As platform id 1, it registers three
 * result handlers for message types "1", "2" and "3". DoMessageProcess invokes them reflectively
 * on the singleton, and each handler forwards to the static Callback. Profile getters combine
 * MarsPrefs for local values and SystemSetting for system values, preferring a non-empty system
 * value when MarsDefine.USE_SYSTEM_DATA is on. Request data lives in an instance list that
 * SetFacebookRequestDate rebuilds and GetFacebookRequestDataList exposes.
 */
package com.pribevan.mars.platform;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.AppUtils;
import com.pribevan.mars.core.common.MarsPrefs;
import com.pribevan.mars.core.common.SystemSetting;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.facebook.FacebookConfig;
import com.pribevan.mars.facebook.FacebookManager;
import com.pribevan.mars.facebook.FacebookTexts;
import com.pribevan.mars.facebook.GraphApi.FacebookFriendList;
import com.pribevan.mars.facebook.TokenStore;
import com.pribevan.mars.net.NetworkAgentManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookPlatform extends BasePlatform {

    public FacebookPlatform(){
        // msgHandlers3 already exists here because field initializers run right after super
        // returns.
        super(1);

        try {
            msgHandlers3.put(FACEBOOK_PLATFORM_CALLBACK_ONSUCCESS_MSG, this.getClass()
                    .getMethod("MsgProcessOnSuccess", new Class[] { String[].class }));
            msgHandlers3.put(FACEBOOK_PLATFORM_CALLBACK_ONCANCEL_MSG, this.getClass()
                    .getMethod("MsgProcessOnCancel", new Class[] { String[].class }));
            msgHandlers3.put(FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG, this.getClass()
                    .getMethod("MsgProcessOnError", new Class[] { String[].class }));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    private static FacebookPlatform instance;
    public static FacebookPlatform Instance() {
        if (instance == null) {
            instance = new FacebookPlatform();
        }
        return instance;
    }

    private Map<String, Method> msgHandlers3 = Collections.synchronizedMap(new HashMap<String, Method>());
    public static String FACEBOOK_PLATFORM_CALLBACK_ONSUCCESS_MSG = "1";
    public static String FACEBOOK_PLATFORM_CALLBACK_ONCANCEL_MSG = "2";
    public static String FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG = "3";

    public void DoMessageProcess(String msgType, String[] values){
        try {
            // The wrapper makes invoke pass values as one String[] argument. An unknown msgType
            // gives a null Method; that and any handler exception are printed and swallowed.
            Object[] objs = { values };
            msgHandlers3.get(msgType).invoke(Instance(), objs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean DoInitialize(Object[] objs) {
        UjLog.LogInfo("FacebookPlatform : do init");
        return true;
    }

    protected boolean DoLogin(Object[] objs) {
        if (!NetworkAgentManager.getInstance().isNetworkAvailable()) {
            return false;
        }

        UjLog.LogInfo("FacebookPlatform : do login");

        // Requires a runtime String[]; another array type throws ClassCastException to the caller
        // of Login. Returning true only means the login activity was launched, not that login
        // finished.
        String[] values = (String[])objs;

        FacebookManager.getInstance().launchLoginActivity(values, 1);

        return true;
    }

    public static void RequestFriendList() {
        FacebookManager.getInstance().refreshPermissions();
    }

    /**
     * Rebuilt by SetFacebookRequestDate and returned as the same list object by
     * GetFacebookRequestDataList, so callers see later rebuilds and can change its contents.
     */
    private ArrayList<FacebookTexts> requestDataList = new ArrayList<FacebookTexts>();

    public static boolean IsBindFacebook() {
        return LoginMgr.Instance().GetBindPlatformList().has("_FB_");
    }

    /**
     * Same "_FB_" key check as IsBindFacebook, but on the system bind list.
     */
    public static boolean IsBindSysFacebook() {
        return LoginMgr.Instance().GetSysBindPlatformList().has("_FB_");
    }

    public static void LogEvent(String eventName, String valueToSum, String jsonParams) {
        // An empty jsonParams leaves params null, and the event is logged without parameters.
        // Malformed JSON is printed, and the event is not logged at all.
        Bundle params = null;
        if (!jsonParams.equals("")) {
            params = new Bundle();
            try {
                JSONObject jsonObject = new JSONObject(jsonParams);
                Iterator<?> paramAll = jsonObject.keys();
                while (paramAll.hasNext()) {
                    String key = (String)paramAll.next();
                    Object u = jsonObject.get(key);
                    if (u.getClass().equals(int.class)) {
                        params.putInt(key, (int)u);
                    } else {
                        params.putString(key, u.toString());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }
        // An empty valueToSum selects the overload without a value. Any other text must parse as a
        // double or Double.valueOf throws out of this method; for example, "9.99" logs 9.99.
        if (!valueToSum.equals("")) {
            double d = Double.valueOf(valueToSum);
            FacebookManager.getInstance().logEvent(eventName, d, params);
        } else {
            FacebookManager.getInstance().logEvent(eventName, params);
        }
    }

    public static void LogOut(){
        FacebookManager.getInstance().logOut();
    }

    public static void SetGameFacebookAppId(String fbAppId){
        FacebookConfig.appId = fbAppId;
    }

    public static void InitAppEventLogger() {
        FacebookManager.getInstance().initAppEventLogger();
    }

    public static String FRIENDLIST_API = "FriendList";
    public static void SetFacebookDisplayName( String displayName) {
        MarsPrefs.getInstance().setString("Facebook_Display_Name", displayName);
    }

    public static String GetFacebookDisplayName() {
        String local_name = MarsPrefs.getInstance().getString("Facebook_Display_Name", "");
        // The system value wins only when USE_SYSTEM_DATA is set and that value is non-empty;
        // otherwise the local pref, defaulting to "", is returned. With the flag on, system "" and
        // local "A", the result is "A".
        if (MarsDefine.USE_SYSTEM_DATA && !GetSysFacebookDisplayName().equals("")) {
            return GetSysFacebookDisplayName();
        } else {
            return local_name;
        }
    }

    public static void SetFacebookPhotoUri( String photoUri) {
        MarsPrefs.getInstance().setString("Facebook_Photo_Uri", photoUri);
    }

    public static String GetFacebookPhotoUri(){
        String local_uri = MarsPrefs.getInstance().getString("Facebook_Photo_Uri", "");
        // Same precedence rule as GetFacebookDisplayName, applied to the photo URI.
        if (MarsDefine.USE_SYSTEM_DATA && !GetSysFacebookPhotoUri().equals("")) {
            return GetSysFacebookPhotoUri();
        } else {
            return local_uri;
        }
    }

    public static void SetFacebookUID( String UID) {
        MarsPrefs.getInstance().setString("Facebook_UID", UID);
    }

    public static String GetFacebookUID(){
        String local_uid = MarsPrefs.getInstance().getString("Facebook_UID", "");
        // Same precedence rule, applied to the UID.
        if (MarsDefine.USE_SYSTEM_DATA && !GetSysFacebookUID().equals("")) {
            return GetSysFacebookUID();
        } else {
            return local_uid;
        }
    }

    public static void SetSysFacebookDisplayName( String displayName) {
        // System-level copies live in SystemSetting, separate from the MarsPrefs values written by
        // the setters above.
        SystemSetting.getInstance().setValue("SYS_Facebook_Display_Name", displayName);
    }

    public static String GetSysFacebookDisplayName() {
        return SystemSetting.getInstance().getValue("SYS_Facebook_Display_Name");
    }

    public static void SetSysFacebookPhotoUri( String photoUri) {
        SystemSetting.getInstance().setValue("SYS_Facebook_Photo_Uri", photoUri);
    }

    public static String GetSysFacebookPhotoUri(){
        return SystemSetting.getInstance().getValue("SYS_Facebook_Photo_Uri");
    }

    public static void SetSysFacebookUID( String UID) {
        SystemSetting.getInstance().setValue("SYS_Facebook_UID", UID);
    }

    public static String GetSysFacebookUID(){
        return SystemSetting.getInstance().getValue("SYS_Facebook_UID");
    }

    public static Object[] GetFriendList(){
        return FacebookFriendList.GetFriendList().toArray();
    }

    public static String GetFriendName(String friendID) {
        return FacebookFriendList.GetFriendName(friendID);
    }

    public static String GetBindFacebookUID() {
        String GetBindFB_UID = "";
        try {
            // A missing "_FB_" key throws JSONException, which is printed; the result stays "" and
            // the system list is not tried. The fallback runs only when the stored value is "" or
            // "{}" (an empty JSONObject's text) and LoginMgr reports a system account in use. If
            // that second lookup throws, the first value is returned.
            GetBindFB_UID = LoginMgr.Instance().GetBindPlatformList().getString("_FB_");
            if (GetBindFB_UID.equals(new JSONObject().toString()) || GetBindFB_UID.equals("")) {
                if (LoginMgr.Instance().CheckUseSysAccount()) {
                    GetBindFB_UID = LoginMgr.Instance().GetSysBindPlatformList().getString("_FB_");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return GetBindFB_UID;
    }

    public static String GetGameFBUserID(){
        // Reads the token saved under "FB_Game_token"; a null token gives "".
        AccessToken at = TokenStore.getInstance().load("FB_Game_token", "");

        if(at != null){
            return at.getUserId();
        }else{
            return "";
        }
    }

    public ArrayList<FacebookTexts> GetFacebookRequestDataList(){
        return requestDataList;
    }

    public void SetFacebookRequestDate(String fb_request_data_json_string) {
        // Because the list is cleared first, a parse failure leaves it empty or holding only the
        // entries added before the error. The error is logged, not thrown.
        requestDataList.clear();

        try {
            JSONObject json_data = new JSONObject(fb_request_data_json_string);
            JSONArray jArr_data = json_data.getJSONArray("data");

            // Collect the requests that have a sender
            for (int i = 0; i < jArr_data.length(); i++) {
                JSONObject json_obj = jArr_data.getJSONObject(i);
                // Entries without a "from" key are skipped. An entry with "from" but lacking "to",
                // an "id", a "name" or "created_time" throws and stops the loop.
                if(json_obj.has("from")) {
                    FacebookTexts requestData = new FacebookTexts();

                    // Field mapping: text1 is the request id, text2 and text3 are the recipient id
                    // and name, text4 and text5 are the sender id and name, and text6 is the
                    // creation time.
                    requestData.text1 = json_obj.getString("id");

                    JSONObject to = json_obj.getJSONObject("to");
                    requestData.text2 = to.getString("id");
                    requestData.text3 = to.getString("name");

                    JSONObject from = json_obj.getJSONObject("from");
                    requestData.text4 = from.getString("id");
                    requestData.text5 = from.getString("name");

                    requestData.text6 = json_obj.getString("created_time");

                    requestDataList.add(requestData);
                }
            }
        }catch (JSONException e){
            UjLog.LogErr(FacebookPlatform.class.getSimpleName(), e);
        }
    }

    /**
     * Deprecated methods with empty bodies: calling them has no effect.
     */
    @Deprecated
    public static void GetGameRequestList(){
    }

    @Deprecated
    public static void SendGameRequest( String requestMessage,  String requestData, boolean canSendByApp){
    }

    public static void SharePhoto(byte[] imageByteArray) {

        // Offline calls return silently. When the package com.facebook.katana is not installed,
        // nothing is shared and SocialMediaPlatform.InstallApplication is called for that package
        // instead.
        if (!NetworkAgentManager.getInstance().isNetworkAvailable()) {
            return;
        }

        if(AppUtils.isAppInstalled("com.facebook.katana")) {
            FacebookManager.getInstance().sharePhoto(imageByteArray);
        } else {
            SocialMediaPlatform.InstallApplication("com.facebook.katana");
        }

    }

    public static void ShareLink(String quoteStringOfHashtag){
        // Same network and installed-app checks as SharePhoto, applied before sharing the link.
        if (!NetworkAgentManager.getInstance().isNetworkAvailable()) {
            return;
        }

        if(AppUtils.isAppInstalled("com.facebook.katana")) {
            FacebookManager.getInstance().shareLink(quoteStringOfHashtag);
        } else {
            SocialMediaPlatform.InstallApplication("com.facebook.katana");
        }

    }

    /**
     * Only logs an error; nothing is shared.
     */
    public static void Sharer(String anyThing){
        UjLog.LogErr("Facebook deprecated this API, please use FacebookPlatform.ShareLink(url) instead");
    }

    public static void Sharer(String quoteStringOfHashtag, boolean socialSharePhoto){
        UjLog.LogErr("Facebook deprecated this API, please use FacebookPlatform.ShareLink(url) instead");
    }

    @Deprecated
    public static void DeleteGameRequest(String requestID){
    }

    /**
     * Only logs an error; the image and tags are ignored.
     */
    public static void PostPhoto(String quoteStringOfHashtag, byte[] imageByteArray, String jsonTagString){
        UjLog.LogErr("Facebook deprecated this API, please use FacebookPlatform.SharePhoto(imageData) instead");
    }

    public static void PostMessage(String quoteStringOfHashtag, String content, String img, String imgcaption, String desp, String postmsg){
        UjLog.LogErr("Facebook deprecated this API, please use FacebookPlatform.ShareLink(url) instead");
    }

    // Facebook Call-Back Message
    public interface MessageProcess {
        void doFacebookCallbackOnSuccess(String[] values);
        void doFacebookCallbackOnCancel(String[] values);
        void doFacebookCallbackOnError(String[] values);
    }
    /**
     * Shared static receiver; while it is null, each MsgProcess handler logs an error and the
     * message is dropped.
     */
    public static MessageProcess Callback;

    public void MsgProcessOnSuccess(String[] values) {
        if (Callback == null) {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for FacebookPlatform.Callback doFacebookCallbackOnSuccess");
        } else {
            Callback.doFacebookCallbackOnSuccess(values);
        }
    }

    public void MsgProcessOnCancel(String[] values) {
        if (Callback == null) {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for FacebookPlatform.Callback doFacebookCallbackOnCancel");
        } else {
            Callback.doFacebookCallbackOnCancel(values);
        }
    }

    public void MsgProcessOnError(String[] values) {
        if (Callback == null) {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for FacebookPlatform.Callback doFacebookCallbackOnError");
        } else {
            Callback.doFacebookCallbackOnError(values);
        }
    }


    public static String REQUEST_PERMISSION_API = "Request_Pemissions";
    public static String DELETE_REQUEST_API = "Delete_Request";
    public static String SEND_GAME_REQUEST_API = "Send_Game_Request";
    public static String SHARER_API = "Sharer";
    public static String SHAREPHOTO_API = "SharePhoto";
    public static String LOGIN_API = "Login";
    public static String SEND_REQUEST_DATA_API = "Send_Request_Data";
}
