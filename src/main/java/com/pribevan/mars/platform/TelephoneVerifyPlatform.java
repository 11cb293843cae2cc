/*
 * Forwards telephone-verification queries and requests to TelephoneVerify.Instance() and turns
 * their results into events on the static Callback listener. Incoming messages reach
 * DoMessageProcess as a string id plus string parameters. The id is looked up in a reflection
 * table built by the constructor, and the matching MsgProcess handler runs on the lazily created
 * singleton. Those handlers parse params[0] as a status code and pick one MessageProcess method,
 * or log an error when Callback is null. The Request methods return TelephoneVerify's result
 * unchanged, after raising events for some result values.
 */
package com.pribevan.mars.platform;

import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.TelephoneVerify.TelephoneVerifyApi;
import com.pribevan.mars.core.common.utils.UjLog;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TelephoneVerifyPlatform implements TelephoneVerifyApi {

    /**
     * Status codes read from params[0] of a send-verify-code result message.
     * MsgProcessSendVerifyCodeResult compares against 0, 1, 2, 3, 5, 6 and 8, so 4 and 7 raise no
     * event there.
     */
    public static final int STATUS_VERIFY_FAIL_REACH_LIMITED = 1;
    public static final int STATUS_VERIFY_CODE_EXIST = 8;
    public static final int STATUS_REQUEST_VERIFY_CODE_SUCCESS = 0;
    public static final int STATUS_TELEPHONE_NUMBER_ALREADY_BIND_THIS_ACC = 7;
    public static final int STATUS_TELEPHONE_NUMBER_REACH_BIND_LIMIT = 2;
    public static final int STATUS_ACCOUNT_HAS_PHONE_VERIFIED = 3;
    public static final int STATUS_ENTITY_CREATE_FAIL = 4;
    public static final int STATUS_VERIFY_CODE_SEND_FAIL = 5;
    public static final int STATUS_VERIFY_FAIL = 6;

    // message id -> handler method, invoked by reflection
    private Map<String, Method> callbackMethods;
    /**
     * Created by the first Instance() call. DoMessageProcess always invokes handlers on this
     * object, even when it is called on another TelephoneVerifyPlatform.
     */
    private static TelephoneVerifyPlatform instance = null;

    /**
     * Message ids accepted by DoMessageProcess. Each id is mapped to one MsgProcess handler in the
     * constructor, so a new id needs both a constant and a map entry.
     */
    public static String TELEPHONE_VERIFY_PLATFORM_SEND_STATUS_MSG = "1";
    public static String TELEPHONE_VERIFY_PLATFORM_BIND_RESULT_MSG = "2";
    public static String TELEPHONE_VERIFY_PLATFORM_REQUEST_PASS_RESULT_MSG = "3";
    public static String TELEPHONE_VERIFY_PLATFORM_SEND_VERIFY_CODE_RESULT_MSG = "4";

    /**
     * Listener for verification events. Every method here is raised either by a MsgProcess handler
     * or by a Request method of this class, and only while an implementation is assigned to
     * Callback.
     */
    public interface MessageProcess {
        public void doEventBindSucceeded();

        /**
         * Receives the nonzero error code parsed from a bind result message.
         */
        public void doEventBindFailed(int count);

        public void doEventBindFailLock();

        public void doEventHasBinded();

        public void doEventVerifyCodeReady();

        public void doEventVerifyFailReachLimited();

        public void doEventTelephoneNumberReachBindLimit();

        public void doEventAccountHasTelephoneVerified();

        public void doEventRequestPassSucceeded();

        /**
         * Receives the nonzero error code parsed from a request-pass result message.
         */
        public void doEventRequestPassFailed(int count);

        public void doEventVerifyCodeTimeout();

        /**
         * Receives the value parsed from params[1] of the send-verify-code result, or 0 when that
         * parameter is absent or empty.
         */
        public void doEventVerifyCodeSendFailed(int count);

        public void doEventVerifyFailed();

        public void doEventVerifyCodeExist();
    }

    /**
     * Static listener shared by all handlers and read at each event. While it is null, events are
     * not delivered and an error is logged instead.
     */
    public static MessageProcess Callback;

    public TelephoneVerifyPlatform() {

        // Wrapped with Collections.synchronizedMap, so each put here and each get in
        // DoMessageProcess is synchronized on the map.
        callbackMethods = Collections.synchronizedMap(new HashMap<String, Method>());

        // getMethod finds only public methods with exactly one String[] parameter. Renaming a
        // handler or changing its signature throws NoSuchMethodException here: the stack trace is
        // printed and entries after the failing one are not added.
        try {
            callbackMethods.put(TELEPHONE_VERIFY_PLATFORM_SEND_STATUS_MSG,
                    getClass().getMethod("MsgProcessSendTelephoneVerifyStatus", String[].class));
            callbackMethods.put(TELEPHONE_VERIFY_PLATFORM_BIND_RESULT_MSG,
                    getClass().getMethod("MsgProcessBindResult", String[].class));
            callbackMethods.put(TELEPHONE_VERIFY_PLATFORM_REQUEST_PASS_RESULT_MSG,
                    getClass().getMethod("MsgProcessRequestPassResult", String[].class));
            callbackMethods.put(TELEPHONE_VERIFY_PLATFORM_SEND_VERIFY_CODE_RESULT_MSG,
                    getClass().getMethod("MsgProcessSendVerifyCodeResult", String[].class));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

    }

    public static TelephoneVerifyPlatform Instance() {

        // The first call constructs the instance and builds its handler table. Later calls return
        // the same object.
        if (instance == null) {
            instance = new TelephoneVerifyPlatform();
        }

        return instance;
    }

    public boolean CheckPass() {
        return TelephoneVerify.Instance().CheckPass();
    }

    /**
     * Dispatches an incoming message by id. Any failure is caught and its stack trace printed: an
     * id with no entry makes functionToCall null, and a handler exception such as
     * NumberFormatException arrives wrapped in InvocationTargetException.
     */
    public void DoMessageProcess(String cmd, String[] param) {
        try {
            Method functionToCall = callbackMethods.get(cmd);
            // Wrapping param in an Object[] makes invoke pass the whole String[] as the single
            // argument. Passing the String[] directly would spread its elements as separate
            // arguments.
            Object[] args = new Object[]{param};
            functionToCall.invoke(TelephoneVerifyPlatform.Instance(), args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean GetAccountVerifyLockStatus() {
        return TelephoneVerify.Instance().GetAccountVerifyLockStatus();
    }

    public String[] GetAreaCodeList() {
        return TelephoneVerify.Instance().GetAreaCodeList();
    }

    public int GetBindCodeRemainingCount() {
        return TelephoneVerify.Instance().GetBindCodeRemainingCount();
    }

    public int GetBindFailCount() {
        return TelephoneVerify.Instance().GetBindFailCount();
    }

    public int GetBindFailHistory() {
        return TelephoneVerify.Instance().GetBindFailHistory();
    }

    public long GetBindFailTime() {
        return TelephoneVerify.Instance().GetBindFailTime();
    }

    public String GetBoundPhoneNumber() {
        return TelephoneVerify.Instance().GetBoundPhoneNumber();
    }

    public boolean GetDailyLockStatus() {
        return TelephoneVerify.Instance().GetDailyLockStatus();
    }

    public boolean GetLockStatus() {
        return TelephoneVerify.Instance().GetLockStatus();
    }

    public long GetPassTime() {
        return TelephoneVerify.Instance().GetPassTime();
    }

    public long GetVerifyCodeExpiryTime() {
        return TelephoneVerify.Instance().GetVerifyCodeExpiryTime();
    }

    public boolean IsBind() {
        return TelephoneVerify.Instance().IsBind();
    }

    public boolean IsWaitToVerify() {
        return TelephoneVerify.Instance().IsWaitToVerify();
    }

    public boolean IsWaitingStatus() {
        return TelephoneVerify.Instance().IsWaitingStatus();
    }

    /**
     * Parses params[0] as an error code. 0 raises doEventBindSucceeded, and any other value goes
     * to doEventBindFailed; for example {"3"} calls doEventBindFailed(3). A missing or non-numeric
     * first parameter throws before any event.
     */
    public void MsgProcessBindResult(String[] params) {
        int errorCode = Integer.parseInt(params[0]);

        if (errorCode == 0) {
            if (TelephoneVerifyPlatform.Callback != null) {
                TelephoneVerifyPlatform.Callback.doEventBindSucceeded();
            } else {
                UjLog.LogErr("[Interface not implement exception] Please implement an instance for TelephoneVerifyPlatform.Callback doEventBindSucceeded");
            }
        } else {
            if (TelephoneVerifyPlatform.Callback != null) {
                TelephoneVerifyPlatform.Callback.doEventBindFailed(errorCode);
            } else {
                UjLog.LogErr("[Interface not implement exception] Please implement an instance for TelephoneVerifyPlatform.Callback doEventBindFailed");
            }
        }
    }

    /**
     * Same rule as MsgProcessBindResult, applied to the pass request: 0 raises
     * doEventRequestPassSucceeded, and any other code is passed to doEventRequestPassFailed.
     */
    public void MsgProcessRequestPassResult(String[] params) {
        int errorCode = Integer.parseInt(params[0]);

        if (errorCode == 0) {
            if (TelephoneVerifyPlatform.Callback != null) {
                TelephoneVerifyPlatform.Callback.doEventRequestPassSucceeded();
            } else {
                UjLog.LogErr("[Interface not implement exception] Please implement an instance for TelephoneVerifyPlatform.Callback doEventRequestPassSucceeded");
            }
        } else {
            if (TelephoneVerifyPlatform.Callback != null) {
                TelephoneVerifyPlatform.Callback.doEventRequestPassFailed(errorCode);
            } else {
                UjLog.LogErr("[Interface not implement exception] Please implement an instance for TelephoneVerifyPlatform.Callback doEventRequestPassFailed");
            }
        }
    }

    public void MsgProcessSendTelephoneVerifyStatus(String[] params) {
    }

    /**
     * Picks one event by comparing params[0] with the STATUS_ constants. params[1] only affects
     * the argument of doEventVerifyCodeSendFailed.
     */
    public void MsgProcessSendVerifyCodeResult(String[] params) {
        int errorCode = Integer.parseInt(params[0]);
        // Defaults to 0 when the second parameter is absent or empty: {"5"} and {"5",""} both give
        // doEventVerifyCodeSendFailed(0), while {"5","2"} gives 2. A non-numeric second value
        // throws whatever the status, so even {"0","x"} raises nothing.
        int remainCount = 0;
        if (params.length > 1 && !params[1].isEmpty()) {
            remainCount = Integer.parseInt(params[1]);
        }

        // Codes 4 and 7, and any value not listed, match no branch, so nothing is raised or
        // logged.
        if (errorCode == STATUS_REQUEST_VERIFY_CODE_SUCCESS) {
            if (TelephoneVerifyPlatform.Callback != null) {
                TelephoneVerifyPlatform.Callback.doEventVerifyCodeReady();
            } else {
                UjLog.LogErr("[Interface not implement exception] Please implement an instance for TelephoneVerifyPlatform.Callback doEventVerifyCodeReady");
            }
        } else if (errorCode == STATUS_TELEPHONE_NUMBER_REACH_BIND_LIMIT) {
            if (TelephoneVerifyPlatform.Callback != null) {
                TelephoneVerifyPlatform.Callback.doEventTelephoneNumberReachBindLimit();
            } else {
                UjLog.LogErr("[Interface not implement exception] Please implement an instance for TelephoneVerifyPlatform.Callback doEventTelephoneNumberReachBindLimit");
            }
        } else if (errorCode == STATUS_ACCOUNT_HAS_PHONE_VERIFIED) {
            if (TelephoneVerifyPlatform.Callback != null) {
                TelephoneVerifyPlatform.Callback.doEventAccountHasTelephoneVerified();
            } else {
                // This log text names a different event than the one this branch raises.
                UjLog.LogErr("[Interface not implement exception] Please implement an instance for TelephoneVerifyPlatform.Callback doEventTelephoneNumberRepeat");
            }
        } else if (errorCode == STATUS_VERIFY_FAIL_REACH_LIMITED) {
            if (TelephoneVerifyPlatform.Callback != null) {
                TelephoneVerifyPlatform.Callback.doEventVerifyFailReachLimited();
            } else {
                UjLog.LogErr("[Interface not implement exception] Please implement an instance for TelephoneVerifyPlatform.Callback doEventVerifyFailReachLimited");
            }
        } else if (errorCode == STATUS_VERIFY_CODE_SEND_FAIL) {
            if (TelephoneVerifyPlatform.Callback != null) {
                TelephoneVerifyPlatform.Callback.doEventVerifyCodeSendFailed(remainCount);
            } else {
                UjLog.LogErr("[Interface not implement exception] Please implement an instance for TelephoneVerifyPlatform.Callback doEventVerifyCodeSendFailed");
            }
        } else if (errorCode == STATUS_VERIFY_FAIL) {
            if (TelephoneVerifyPlatform.Callback != null) {
                TelephoneVerifyPlatform.Callback.doEventVerifyFailed();
            } else {
                UjLog.LogErr("[Interface not implement exception] Please implement an instance for TelephoneVerifyPlatform.Callback doEventVerifyFailed");
            }
        } else if (errorCode == STATUS_VERIFY_CODE_EXIST) {
            if (TelephoneVerifyPlatform.Callback != null) {
                TelephoneVerifyPlatform.Callback.doEventVerifyCodeExist();
            } else {
                UjLog.LogErr("[Interface not implement exception] Please implement an instance for TelephoneVerifyPlatform.Callback doEventVerifyCodeExist");
            }
        }
    }

    /**
     * Returns TelephoneVerify's result unchanged. A result of 3 first raises
     * doEventVerifyCodeTimeout, so the listener runs inside this call before the caller sees the
     * value.
     */
    public int RequestPassVerify(String orderID) {
        int res = TelephoneVerify.Instance().RequestPassVerify(orderID);

        if (res == 3) {
            if (TelephoneVerifyPlatform.Callback != null) {
                TelephoneVerifyPlatform.Callback.doEventVerifyCodeTimeout();
            } else {
                UjLog.LogErr("[Interface not implement exception] Please implement an instance for TelephoneVerifyPlatform.Callback doEventVerifyCodeTimeout");
            }
        }

        return res;
    }

    /**
     * Maps result 4 to doEventHasBinded and 5 to doEventBindFailLock; other results raise nothing.
     * While Callback is null, the error is logged for every result, not only for 4 and 5.
     */
    public int RequestSendVerifyCode(String phone) {
        int res = TelephoneVerify.Instance().RequestSendVerifyCode(phone);

        if (TelephoneVerifyPlatform.Callback != null) {
            if (res == 4) {
                TelephoneVerifyPlatform.Callback.doEventHasBinded();
            } else if (res == 5) {
                TelephoneVerifyPlatform.Callback.doEventBindFailLock();
            }
        } else {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for TelephoneVerifyPlatform.Callback StartTelephoneBind");
        }

        return res;
    }

    public int RequestTelephoneVerifyPass() {
        return TelephoneVerify.Instance().RequestTelephoneVerifyPass();
    }

    public void RequestTelephoneVerifyStatus() {
        TelephoneVerify.Instance().RequestTelephoneVerifyStatus();
    }

    /**
     * Same timeout rule as RequestPassVerify: a result of 3 raises doEventVerifyCodeTimeout before
     * the result is returned.
     */
    public int RequestVerify(String code) {
        int res = TelephoneVerify.Instance().RequestVerify(code);

        if (res == 3) {
            if (TelephoneVerifyPlatform.Callback != null) {
                TelephoneVerifyPlatform.Callback.doEventVerifyCodeTimeout();
            } else {
                UjLog.LogErr("[Interface not implement exception] Please implement an instance for TelephoneVerifyPlatform.Callback doEventVerifyCodeTimeout");
            }
        }

        return res;
    }

    public void ShowBoundToastMsg() {
        TelephoneVerify.Instance().ShowBoundToastMsg();
    }

    public void ShowLockToastMsg() {
        TelephoneVerify.Instance().ShowLockToastMsg();
    }

    public void TestServerSMSContent(String code) {
        TelephoneVerify.Instance().TestServerSMSContent(code);
    }
}
