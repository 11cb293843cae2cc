/*
 * Wraps the MailVerify singleton for binding a mail address with a verification code. Most methods
 * just return or trigger the matching MailVerify call. RequestSendVerifyCode and RequestVerify
 * also fire events on the static Callback for certain status codes, then return the code
 * unchanged. Results that arrive later go through DoMessageProcess, which uses a map built in the
 * constructor to turn message type "1", "2" or "3" into a call on one MsgProcess handler; the
 * handlers for "2" and "3" parse args[0] as a status number. When Callback is null each event is
 * written to the error log instead.
 */
package com.pribevan.mars.platform;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.mail.MailVerify;
import com.pribevan.mars.mail.MailVerifyMarker;
import com.pribevan.mars.view.MarsViewManager;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MailVerifyPlatform implements MailVerifyMarker
{
    /**
     * Status numbers compared against MailVerify return values and against the parsed args[0] of
     * incoming messages; only 0, 2, 3, 4 and 5 select a branch in this class.
     */
    public static final int STATUS_REQUEST_VERIFY_CODE_SUCCESS = 0;
    public static final int STATUS_REQUEST_VERIFY_CODE_FAIL = 1;
    public static final int STATUS_MAIL_REPEAT = 2;
    public static final int STATUS_REQUEST_BOUND = 3;
    public static final int STATUS_REQUEST_LOCK = 4;
    public static final int STATUS_REQUEST_ENTITY_CREATE_FAIL = 5;
    public static final int STATUS_REQUEST_VERIFY_FAIL= 6;
    //帳號永久鎖定
    public static final int STATUS_REQUEST_LOCK_FOREVER = 7;

    /**
     * 驗證請求狀態
     */
    public static String MAIL_VERIFY_PLATFORM_SEND_STATUS_MSG = "1";
    /**
     * Message type strings used as keys of callbackMethods. The map takes their values at
     * construction, so reassigning one later does not re-route an existing instance.
     */
    public static String MAIL_VERIFY_PLATFORM_BIND_RESULT_MSG = "2";
    public static String MAIL_VERIFY_PLATFORM_SEND_VERIFY_CODE_RESULT_MSG = "3";
    public static MessageProcess Callback;

    public static long _tmpTime=0;

    private static MailVerifyPlatform instance;
    /**
     * Lazily creates the single instance on which DoMessageProcess invokes handlers.
     */
    public static MailVerifyPlatform Instance()
    {
        if(instance == null)
        {
            instance = new MailVerifyPlatform();
        }

        return instance;
    }

    /**
     * Events raised by this class: bind succeeded or failed from a type "2" message; code ready or
     * address repeat from a type "3" message; doEventVerifyCodeTimeout when RequestVerify returns
     * STATUS_REQUEST_BOUND; doEventHasBinded when RequestSendVerifyCode returns
     * STATUS_REQUEST_LOCK; and doEventBindFailLock when it returns
     * STATUS_REQUEST_ENTITY_CREATE_FAIL.
     */
    public interface MessageProcess
    {
        public void doEventBindSucceeded();
        public void doEventBindFailed(int reason);
        public void doEventVerifyCodeReady();
        public void doEventVerifyCodeTimeout();
        public void doEventMailAddressRepeat();
        public void doEventHasBinded();
        public void doEventBindFailLock();
    }

    private Map<String, Method> callbackMethods = Collections.synchronizedMap(new HashMap<String, Method>());
    public MailVerifyPlatform()
    {
        try {
            // Each name must match a public method that takes one String[]; a failed lookup is
            // printed and skips the remaining puts.
            callbackMethods.put(MAIL_VERIFY_PLATFORM_SEND_STATUS_MSG, this.getClass().getMethod("MsgProcessSendMailVerifyStatus", new Class[]{String[].class}));
            callbackMethods.put(MAIL_VERIFY_PLATFORM_BIND_RESULT_MSG, this.getClass().getMethod("MsgProcessBindResult", new Class[]{String[].class}));
            callbackMethods.put(MAIL_VERIFY_PLATFORM_SEND_VERIFY_CODE_RESULT_MSG, this.getClass().getMethod("MsgProcessSendVerifyCodeResult", new Class[]{String[].class}));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the handler mapped to msgType on Instance(); for example "2" with {"0"} calls
     * MsgProcessBindResult, which fires doEventBindSucceeded. An unmapped type yields null from
     * get. That NullPointerException is caught and printed, as is a parse failure inside a
     * handler, which arrives wrapped in InvocationTargetException.
     */
    public void DoMessageProcess(String msgType, String[] args)
    {
        try {
            // 以數字 msgType 為 key 取得要執行的 method
            // 同時設定 method 的引數(這邊只有單一引數，即 args，故設定為 Object[]{args})
            // 並在 Instance() 上執行它
            Object[] arg = {args};
            callbackMethods.get(msgType).invoke(Instance(), arg);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void RequestMailVerifyStatus()
    {
        MailVerify.Instance().RequestMailVerifyStatus();
    }

    /**
     * 發送信箱綁定驗證碼
     *
     * @return 狀態碼 --> {@link #STATUS_REQUEST_VERIFY_CODE_SUCCESS ,#STATUS_REQUEST_VERIFY_CODE_FAIL, #STATUS_MAIL_REPEAT, #STATUS_REQUEST_BOUND, #STATUS_REQUEST_LOCK, #STATUS_REQUEST_ENTITY_CREATE_FAIL,}
     */
    public int RequestSendVerifyCode(String code)
    {
        // The code from MailVerify is returned as is after any side effect. For example, 5 pops
        // the current frame when the check below passes and then fires doEventBindFailLock, 4
        // fires doEventHasBinded, and every other value, including 0, returns with no callback.
        int ret = MailVerify.Instance().RequestSendVerifyCode(code);

        switch(ret)
        {
            case STATUS_REQUEST_ENTITY_CREATE_FAIL:
                // The frame is popped only when a previous frame exists and the current view id is
                // 127.
                if(MarsViewManager.getInstance().hasPrevious() && MarsViewManager.getInstance().getCurrentId() == 127)
                {
                    MarsViewManager.getInstance().popFrame();
                }
                if(Callback == null)
                {
                    UjLog.LogErr("[Interface not implement exception] Please implement an instance for EmailVerifyPlatform.Callback doEventBindFailLock");
                }
                else
                {
                    Callback.doEventBindFailLock();
                }
                break;

            case STATUS_REQUEST_LOCK:
                if(Callback == null)
                {
                    UjLog.LogErr("[Interface not implement exception] Please implement an instance for EmailVerifyPlatform.Callback doEventHasBinded");
                }
                else
                {
                    Callback.doEventHasBinded();
                }
                break;

        }

        return ret;
    }
    /**
     * 綁定
     **/
    public int RequestVerify(String code)
    {
        // Only STATUS_REQUEST_BOUND (3) triggers a callback here, namely doEventVerifyCodeTimeout;
        // every other code goes straight back to the caller.
        int ret =  MailVerify.Instance().RequestVerify(code);

        if(ret == STATUS_REQUEST_BOUND)
        {

            if(Callback == null)
            {
                UjLog.LogErr("[Interface not implement exception] Please implement an instance for EmailVerifyPlatform.Callback doEventVerifyCodeTimeout");
            }
            else
            {
                Callback.doEventVerifyCodeTimeout();
            }
        }

        return ret;
    }

    /**
     * The one-line methods from here on, apart from the MsgProcess handlers, pass straight through
     * to MailVerify.Instance() and add no callback or logging.
     */
    public void TestServerMailContent(){
        MailVerify.Instance().TestServerMailContent();
    }
    public boolean IsWaitingStatus(){
        return MailVerify.Instance().IsWaitingStatus();
    }
    public void ShowBoundToastMsg(){
        MailVerify.Instance().ShowBoundToastMsg();
    }

    public void ShowLockToastMsg(){
        MailVerify.Instance().ShowLockToastMsg();
    }
    public int GetBindFailCount(){
        return MailVerify.Instance().GetBindFailCount();
    }

    public int GetBindFailHistory(){
        return MailVerify.Instance().GetBindFailHistory();
    }

    public long GetBindFailTime(){
        return MailVerify.Instance().GetBindFailTime();
    }

    /**
     * Type "1" messages are dispatched here and have no effect.
     */
    public void MsgProcessSendMailVerifyStatus(String[] args){

    }

    public void MsgProcessBindResult(String[] args){
        // args[0] must be a decimal integer. A missing element or non-numeric text throws, and
        // DoMessageProcess catches it, so no event fires.
        int ret = Integer.valueOf(args[0]);
        // 0 means success; any other value is passed unchanged as the failure reason, e.g. "6"
        // fires doEventBindFailed(6).
        if(ret == 0)
        {  //綁定成功
            if(Callback == null)
            {
                UjLog.LogErr("[Interface not implement exception] Please implement an instance for MailVerifyPlatform.Callback doEventBindSucceeded");
            }
            else
            {
                Callback.doEventBindSucceeded();
            }
        }
        else{
            // 綁定失敗
            if(Callback == null)
            {
                UjLog.LogErr("[Interface not implement exception] Please implement an instance for MailVerifyPlatform.Callback doEventBindFailed");
            }
            else
            {
                Callback.doEventBindFailed(ret);
            }
        }
    }

    public void MsgProcessSendVerifyCodeResult(String[] args){

        int ret = Integer.valueOf(args[0]);

        // Only STATUS_REQUEST_VERIFY_CODE_SUCCESS (0) and STATUS_MAIL_REPEAT (2) fire an event;
        // other codes, such as 1, are ignored.
        switch(ret)
        {
            case MailVerifyPlatform.STATUS_REQUEST_VERIFY_CODE_SUCCESS:

                if(Callback == null)
                {
                    UjLog.LogErr("[Interface not implement exception] Please implement an instance for MailVerifyPlatform.Callback doEventVerifyCodeReady");
                }
                else
                {
                    Callback.doEventVerifyCodeReady();
                }
                break;
            case MailVerifyPlatform.STATUS_MAIL_REPEAT:
                if(Callback == null)
                {
                    UjLog.LogErr("[Interface not implement exception] Please implement an instance for MailVerifyPlatform.Callback doEventTelephoneNumberRepeat");
                }
                else
                {
                    Callback.doEventMailAddressRepeat();
                }
                break;
        }

    }

    /**
     * These getters return MailVerify.Instance() values directly with no caching here.
     */
    public String GetBindMail(){
        return MailVerify.Instance().GetBindMail();
    }

    public int GetVerifyCodeResendTime(){
        return MailVerify.Instance().GetVerifyCodeResendTime();
    }

    public long GetVerifyCodeExpiryTime(){
        return MailVerify.Instance().GetVerifyCodeExpiryTime();
    }

    public boolean IsBind(){
        return MailVerify.Instance().IsBind();
    }
    public boolean GetLockStatus(){
        return MailVerify.Instance().GetLockStatus();
    }

    public boolean GetDailyLockStatus(){
        return MailVerify.Instance().GetDailyLockStatus();
    }
    public boolean GetAccountVerifyLockStatus(){
        return MailVerify.Instance().GetAccountVerifyLockStatus();
    }
    public boolean IsWaitToVerify(){
        return MailVerify.Instance().IsWaitToVerify();
    }

    public int GetBindCodeRemainingCount(){
        return MailVerify.Instance().GetBindCodeRemainingCount();
    }

    public String GetVerifyPrefix(){
        return MailVerify.Instance().GetVerifyPrefix();
    }

}
