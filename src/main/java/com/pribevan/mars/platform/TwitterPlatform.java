/*
 * Wires Twitter login and posting into the BasePlatform lifecycle and offers static helpers for
 * binding, tweeting and stored account fields. Each account field has two copies, one in MarsPrefs
 * and one in SystemSetting. The getters prefer the SystemSetting copy when
 * MarsDefine.USE_SYSTEM_DATA is set and that copy is nonempty. Login-verify and post results come
 * back through DoMessageProcess, which finds a reflection-registered handler by message id and
 * runs it on the singleton. Each handler passes the parameters unchanged to the static Callback,
 * or logs an error when none is set.
 */
package com.pribevan.mars.platform;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.MarsPrefs;
import com.pribevan.mars.core.common.SystemSetting;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.net.NetworkAgentManager;
import com.pribevan.mars.twitter.TwitterManager;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TwitterPlatform extends BasePlatform {

    /**
     * Created by the first Instance() call. DoMessageProcess always runs handlers on this object.
     */
    private static TwitterPlatform instance = null;

    // message id -> handler method, invoked by reflection
    private Map<String, Method> callbackMethods;


    /**
     * Message ids accepted by DoMessageProcess. Each is mapped to one MsgProcess handler in the
     * constructor, so a new id needs both a constant and a map entry.
     */
    public static String TWITTER_PLATFORM_LOGIN_VERIFY_SUCCEEDED = "1";
    public static String TWITTER_PLATFORM_LOGIN_VERIFY_FAILED = "2";
    public static String TWITTER_PLATFORM_POST_TWEET_SUCCEEDED = "3";
    public static String TWITTER_PLATFORM_POST_TWEET_FAILED = "4";

    public interface MessageProcess {
        public void doTwitterEventLoginVerifySucceeded(String[] params);

        public void doTwitterEventLoginVerifyFailed(String[] params);

        public void doTwitterEventPostTweetSucceeded(String[] params);

        public void doTwitterEventPostTweetFailed(String[] params);
    }

    /**
     * Static listener shared by all four handlers and read at each message. While it is null,
     * results are only logged as errors.
     */
    public static MessageProcess Callback;

    public TwitterPlatform() {
        super(6);
        callbackMethods = Collections.synchronizedMap(new HashMap<String, Method>());
        // getMethod needs each handler to stay public with a single String[] parameter. A missing
        // one prints a stack trace, and the entries after it are not registered.
        try {
            callbackMethods.put(TWITTER_PLATFORM_LOGIN_VERIFY_SUCCEEDED,
                    getClass().getMethod("MsgProcessLoginVerifySucceeded", String[].class));
            callbackMethods.put(TWITTER_PLATFORM_LOGIN_VERIFY_FAILED,
                    getClass().getMethod("MsgProcessLoginVerifyFailed", String[].class));
            callbackMethods.put(TWITTER_PLATFORM_POST_TWEET_SUCCEEDED,
                    getClass().getMethod("MsgProcessPostTweetSucceeded", String[].class));
            callbackMethods.put(TWITTER_PLATFORM_POST_TWEET_FAILED,
                    getClass().getMethod("MsgProcessPostTweetFailed", String[].class));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public static void BindByTwitter() {
        LoginMgr.Instance().BindByTwitter();
    }

    public static String GetSysTwitterAccountDisplayName() {
        return SystemSetting.getInstance().getValue("SYS_Twitter_Display_Name");
    }

    public static String GetSysTwitterAccountPhotoURL() {
        return SystemSetting.getInstance().getValue("SYS_Twitter_Photo_Url");
    }

    public static String GetSysTwitterAccountUID() {
        return SystemSetting.getInstance().getValue("SYS_Twitter_Uid");
    }

    public static String GetTwitterAccountDisplayName() {
        String value = MarsPrefs.getInstance().getString("Twitter_Display_Name", "");
        // With USE_SYSTEM_DATA true, prefs holding P and SystemSetting holding S returns S. If S
        // is "" or the flag is false, P is returned, and "" when prefs hold nothing.
        if (MarsDefine.USE_SYSTEM_DATA && !TwitterPlatform.GetSysTwitterAccountDisplayName().equals(""))
            value = TwitterPlatform.GetSysTwitterAccountDisplayName();
        return value;
    }

    public static String GetTwitterAccountPhotoURL() {
        String value = MarsPrefs.getInstance().getString("Twitter_Photo_Url", "");
        // Same precedence as the display name: a nonempty SystemSetting URL replaces the prefs
        // value only when USE_SYSTEM_DATA is set.
        if (MarsDefine.USE_SYSTEM_DATA && !TwitterPlatform.GetSysTwitterAccountPhotoURL().equals(""))
            value = TwitterPlatform.GetSysTwitterAccountPhotoURL();
        return value;
    }

    public static String GetTwitterAccountUID() {
        String value = MarsPrefs.getInstance().getString("Twitter_Uid", "");
        // Same precedence again, so the UID reported can differ from what SetTwitterAccountUID
        // stored.
        if (MarsDefine.USE_SYSTEM_DATA && !TwitterPlatform.GetSysTwitterAccountUID().equals(""))
            value = TwitterPlatform.GetSysTwitterAccountUID();
        return value;
    }

    public static TwitterPlatform Instance() {

        if (instance == null) {
            instance = new TwitterPlatform();
        }

        return instance;
    }

    public static boolean IsBindTwitter() {
        // True only when LoginMgr's bind platform list has an entry under the key _TW_.
        return LoginMgr.Instance().GetBindPlatformList().has("_TW_");
    }

    public static void LogOut() {
    }

    public static void LoginByTwitter() {
        LoginMgr.Instance().LoginByTwitter();
    }

    public static void PostTweet(String str) {
        TwitterManager.getInstance().postStatus(str);
    }

    public static void PostTweetWithImage(String str, byte[] imgbyte) {
        TwitterManager.getInstance().postImage(str, imgbyte);
    }

    /**
     * The SetSys setters write SystemSetting copies, which the matching getters prefer under
     * USE_SYSTEM_DATA.
     */
    public static void SetSysTwitterAccountDisplayName(String val) {
        SystemSetting.getInstance().setValue("SYS_Twitter_Display_Name", val);
    }

    public static void SetSysTwitterAccountPhotoURL(String val) {
        SystemSetting.getInstance().setValue("SYS_Twitter_Photo_Url", val);
    }

    public static void SetSysTwitterAccountUID(String val) {
        SystemSetting.getInstance().setValue("SYS_Twitter_Uid", val);
    }

    /**
     * These setters write only MarsPrefs, so a nonempty SystemSetting copy still wins in the
     * getters while USE_SYSTEM_DATA is set.
     */
    public static void SetTwitterAccountDisplayName(String val) {
        MarsPrefs.getInstance().setString("Twitter_Display_Name", val);
    }

    public static void SetTwitterAccountPhotoURL(String val) {
        MarsPrefs.getInstance().setString("Twitter_Photo_Url", val);
    }

    public static void SetTwitterAccountUID(String val) {
        MarsPrefs.getInstance().setString("Twitter_Uid", val);
    }

    public static void UnBindByTwitter() {
        LoginMgr.Instance().UnBindTwitter();
    }

    @Override
    protected boolean DoInitialize(Object[] args) {
        UjLog.LogInfo("TwitterPlatform : do init");
        return true;
    }

    @Override
    protected boolean DoLogin(Object[] args) {
        // Without network, returns false before logging, clearing cookies or contacting
        // TwitterManager.
        if (false == NetworkAgentManager.getInstance().isNetworkAvailable())
            return false;
        UjLog.LogInfo("TwitterPlatform : do login");
        // The cast requires args to be a String[] at runtime, or ClassCastException is thrown.
        String[] loginstrs = (String[]) args;
        // All cookies are cleared before TwitterManager starts the login. The method returns true
        // right after login() is called, without waiting for a result.
        UjTools.RemoveAllCookie();
        TwitterManager.getInstance().login();
        return true;
    }

    /**
     * Dispatches by id the same way as TelephoneVerifyPlatform. An unknown id or a handler
     * exception is caught and only its stack trace is printed.
     */
    public void DoMessageProcess(String cmd, String[] param) {
        try {
            Method functionToCall = callbackMethods.get(cmd);
            // The extra Object[] wrapper keeps invoke from spreading the String[] into separate
            // arguments.
            Object[] args = new Object[]{param};
            functionToCall.invoke(TwitterPlatform.Instance(), args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the telephone handlers, these four parse nothing and forward params as received,
     * including null or empty arrays.
     */
    public void MsgProcessLoginVerifyFailed(String[] params) {
        if (TwitterPlatform.Callback == null) {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for TwitterPlatform.Callback doTwitterEventLoginVerifyFailed");
        } else {
            TwitterPlatform.Callback.doTwitterEventLoginVerifyFailed(params);
        }
    }

    public void MsgProcessLoginVerifySucceeded(String[] params) {
        if (TwitterPlatform.Callback == null) {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for TwitterPlatform.Callback doTwitterEventLoginVerifySucceeded");
        } else {
            TwitterPlatform.Callback.doTwitterEventLoginVerifySucceeded(params);
        }
    }

    public void MsgProcessPostTweetFailed(String[] params) {
        if (TwitterPlatform.Callback == null) {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for TwitterPlatform.Callback doTwitterEventPostTweetFailed");
        } else {
            TwitterPlatform.Callback.doTwitterEventPostTweetFailed(params);
        }
    }

    public void MsgProcessPostTweetSucceeded(String[] params) {
        if (TwitterPlatform.Callback == null) {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for TwitterPlatform.Callback doTwitterEventPostTweetSucceeded");
        } else {
            TwitterPlatform.Callback.doTwitterEventPostTweetSucceeded(params);
        }
    }

}
