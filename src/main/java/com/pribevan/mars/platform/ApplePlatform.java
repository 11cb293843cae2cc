/*
 * Adapts sign-in with Apple to the shared platform flow. A login opens a web sign-in frame, and
 * the result comes back as a string message that reaches a caller-supplied callback. The
 * constructor registers MsgProcessSIWAResult under message type "1". DoMessageProcess looks
 * handlers up by type and invokes them reflectively on the singleton, and the handler maps the
 * numeric status in values[0] to a callback method. The static bind and login helpers forward to
 * LoginMgr, while the user-ID and support queries return fixed values.
 */
package com.pribevan.mars.platform;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.net.NetworkAgentManager;
import com.pribevan.mars.view.MarsViewManager;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ApplePlatform extends BasePlatform {

    public ApplePlatform(){
        // Stores 23 as platformId, which sendToMarsAgent sends. msgHandlers2 already exists here
        // because field initializers run right after super returns.
        super(23);

        try {
            msgHandlers2.put(APPLE_PLATFORM_MSG_SIWA_RESULT, this.getClass()
                    .getMethod("MsgProcessSIWAResult", new Class[] { String[].class }));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    private static ApplePlatform instance;
    public static ApplePlatform Instance() {
        if (instance == null) {
            instance = new ApplePlatform();
        }
        return instance;
    }

    private Map<String, Method> msgHandlers2 = Collections.synchronizedMap(new HashMap<String, Method>());
    public static String APPLE_PLATFORM_MSG_SIWA_RESULT = "1";

    public void DoMessageProcess(String msgType, String[] values){
        try {
            // The Object[] wrapper makes invoke pass values as the handler's single String[]
            // argument instead of spreading its elements. Handlers run on Instance(), not
            // necessarily on this. An unknown msgType gives a null Method and a
            // NullPointerException; that and any handler failure are printed and swallowed.
            Object[] objs = { values };
            msgHandlers2.get(msgType).invoke(Instance(), objs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean DoInitialize(Object[] objs) {
        UjLog.LogInfo("ApplePlatform : do init");
        return true;
    }


    protected boolean DoLogin(Object[] objs) {
        if (!NetworkAgentManager.getInstance().isNetworkAvailable()) {
            return false;
        }

        UjLog.LogInfo("ApplePlatform : do login");

        // Requires objs to be a String[] at run time; any other array type throws
        // ClassCastException out of Login.
        String[] values = (String[])objs;

        // read apple web sign-in url from string resources
        String siwa_web_url = UjTools.GetStringResource("SIWAWebURL");
        if (siwa_web_url.isEmpty()) {
            UjLog.LogErr("[ApplePlatform.DoLogin] miss SIWA Web URL setting.");
            return false;
        }
        MarsViewManager.getInstance().replaceFrameWith(125,
                new Object[] { siwa_web_url }
        );
        return true;
    }

    public static boolean IsSupportSIWA(){
        // Always false on this platform, after a warning.
        UjLog.LogWarn("[ApplePlatform] Android not support this function");
        return false;
    }

    public void MsgProcessSIWAResult(String[] values){
        // A non-numeric or missing status throws, and DoMessageProcess prints it. Status 1
        // (password sign-in) and any other unlisted code match no case and are dropped. Known
        // codes pass the whole array, status included, to the callback.
        int status = Integer.parseInt(values[0]);
        switch (status) {
            case AppleAuthorizationResult_Succeeded: {
                if (Callback != null)
                    Callback.doAppleEventSIWASucceeded(values);
                else
                    UjLog.LogErr("[Interface not implement exception] Please implement an instance for ApplePlatform.Callback doAppleEventpasswordSucceeded");
                break;
            }
            case AppleAuthorizationResult_Failed: {
                if (Callback != null)
                    Callback.doAppleEventSIWAFailed(values);
                else
                    UjLog.LogErr("[Interface not implement exception] Please implement an instance for ApplePlatform.Callback doAppleEventSIWAFailed");
                break;
            }
            case AppleAuthorizationResult_Canceled:
                if (Callback != null)
                    Callback.doEventUserCanceled(values);
                else
                    UjLog.LogErr("[Interface not implement exception] Please implement an instance for ApplePlatform.Callback doEventUserCanceled");
                break;
            default:
                break;
        }
    }


    public static boolean IsBindApple() {
        // True when the bind list has an "_APPLE_" key, whatever its value.
        return LoginMgr.Instance().GetBindPlatformList().has("_APPLE_");
    }

    public static void LoginByApple() {
        LoginMgr.Instance().LoginByApple();
    }

    public static void BindByApple() {
        LoginMgr.Instance().BindByApple();
    }

    public static void UnBindApple() {
        LoginMgr.Instance().UnBindApple();
    }

    public static String GetAppleUserID() {
        UjLog.LogWarn("[ApplePlatform] Android not support this function");
        return "";
    }

    public static String GetAppleAccountDisplayName(){
        return UjTools.GetStringResource("text_apple_user");
    }

    // Apple Call-Back Message
    public interface MessageProcess {
        void doAppleEventSIWASucceeded(String[] values);   // sign-in with Apple ID
        void doAppleEventpasswordSucceeded(String[] values);   // sign-in with password
        void doAppleEventSIWAFailed(String[] values);
        void doEventUserCanceled(String[] values);
    }
    /**
     * Shared static receiver; while it is null, a handled status only logs an error.
     */
    public static MessageProcess Callback;

    public static final int AppleAuthorizationResult_Succeeded= 0; // sign-in with Apple ID
    public static final int AppleAuthorizationResult_password_Succeeded= 1; // sign-in with password
    public static final int AppleAuthorizationResult_Failed= 2;
    public static final int AppleAuthorizationResult_Canceled= 3;


}
