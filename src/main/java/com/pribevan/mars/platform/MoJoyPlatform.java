/*
 * Binds a mail address for MoJoy accounts by delegating to the MoJoyMailVerify singleton and
 * turning its status codes into listener events. Direct calls such as RequestSendVerifyCode and
 * RequestVerify return MoJoyMailVerify's code after firing a doMoJoy event on the static Callback
 * for selected codes. Later results enter through DoMessageProcess, where a constructor-built map
 * from type "1", "2" or "3" to a MsgProcess handler picks the method to run; the handlers for "2"
 * and "3" read args[0] as a status number. A null Callback turns every event into an error log
 * line. The remaining methods are plain pass-throughs to MoJoyMailVerify.
 */
package com.pribevan.mars.platform;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.mail.MoJoyMailVerify;
import com.pribevan.mars.mail.MailVerifyMarker;
import com.pribevan.mars.view.MarsViewManager;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * MoJoy 綁定 Mail Platform
 */
public class MoJoyPlatform implements MailVerifyMarker
{
    /**
     * Same numbers as MailVerifyPlatform's codes, but compared here against MoJoyMailVerify
     * results and against the parsed args[0] of incoming messages.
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
    public static String MOJOY_PLATFORM_SEND_STATUS_MSG = "1";
    /**
     * Keys of callbackMethods, taken by value when the constructor runs, so later reassignment
     * leaves an existing map unchanged.
     */
    public static String MOJOY_PLATFORM_BIND_RESULT_MSG = "2";
    public static String MOJOY_PLATFORM_SEND_VERIFY_CODE_RESULT_MSG = "3";
    public static MessageProcess Callback;

    public static long _tmpTime=0;

    private static MoJoyPlatform instance;
    /**
     * A separate singleton from MailVerifyPlatform's, with its own static Callback;
     * DoMessageProcess always invokes handlers on this object.
     */
    public static MoJoyPlatform Instance()
    {
        if(instance == null)
        {
            instance = new MoJoyPlatform();
        }

        return instance;
    }

    /**
     * Events fired here: bind succeeded or failed for a type "2" message; code ready or address
     * repeat for a type "3" message; doMoJoyEventVerifyCodeTimeout when RequestVerify gets 3;
     * doMoJoyEventHasBinded when RequestSendVerifyCode gets 4; and doMoJoyEventBindFailLock when
     * it gets 5.
     */
    public interface MessageProcess
    {
        public void doMoJoyEventBindSucceeded();
        public void doMoJoyEventBindFailed(int reason);
        public void doMoJoyEventVerifyCodeReady();
        public void doMoJoyEventVerifyCodeTimeout();
        public void doMoJoyEventMailAddressRepeat();
        public void doMoJoyEventHasBinded();
        public void doMoJoyEventBindFailLock();
    }

    private Map<String, Method> callbackMethods = Collections.synchronizedMap(new HashMap<String, Method>());
    public MoJoyPlatform()
    {
        try {
            // Handler names are resolved by reflection and must stay public with a single String[]
            // parameter. A lookup failure is printed and leaves the later entries unregistered.
            callbackMethods.put(MOJOY_PLATFORM_SEND_STATUS_MSG, this.getClass().getMethod("MsgProcessSendMailVerifyStatus", new Class[]{String[].class}));
            callbackMethods.put(MOJOY_PLATFORM_BIND_RESULT_MSG, this.getClass().getMethod("MsgProcessBindResult", new Class[]{String[].class}));
            callbackMethods.put(MOJOY_PLATFORM_SEND_VERIFY_CODE_RESULT_MSG, this.getClass().getMethod("MsgProcessSendVerifyCodeResult", new Class[]{String[].class}));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up msgType and invokes the handler on Instance(); for example "3" with {"2"} reaches
     * MsgProcessSendVerifyCodeResult, which fires doMoJoyEventMailAddressRepeat. A type with no
     * entry gives null, and the NullPointerException is caught and printed along with any handler
     * failure.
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
        MoJoyMailVerify.Instance().RequestMailVerifyStatus();
    }

    /**
     * 發送信箱綁定驗證碼
     *
     * @return 狀態碼 --> {@link #STATUS_REQUEST_VERIFY_CODE_SUCCESS ,#STATUS_REQUEST_VERIFY_CODE_FAIL, #STATUS_MAIL_REPEAT, #STATUS_REQUEST_BOUND, #STATUS_REQUEST_LOCK, #STATUS_REQUEST_ENTITY_CREATE_FAIL,}
     */
    public int RequestSendVerifyCode(String code)
    {
        // Returns MoJoyMailVerify's code unchanged. For 5 it may pop the current frame and then
        // fires doMoJoyEventBindFailLock; for 4 it fires doMoJoyEventHasBinded; any other code,
        // such as 0 or 2, fires nothing here.
        int ret = MoJoyMailVerify.Instance().RequestSendVerifyCode(code);

        switch(ret)
        {
            case STATUS_REQUEST_ENTITY_CREATE_FAIL:
                // The pop happens only when there is a previous frame and the current view id is
                // 127; otherwise the view stack is left as it is.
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
                    Callback.doMoJoyEventBindFailLock();
                }
                break;

            case STATUS_REQUEST_LOCK:
                if(Callback == null)
                {
                    UjLog.LogErr("[Interface not implement exception] Please implement an instance for EmailVerifyPlatform.Callback doEventHasBinded");
                }
                else
                {
                    Callback.doMoJoyEventHasBinded();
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
        // A result of 3 (STATUS_REQUEST_BOUND) fires doMoJoyEventVerifyCodeTimeout before
        // returning; all other results return without an event.
        int ret =  MoJoyMailVerify.Instance().RequestVerify(code);

        if(ret == STATUS_REQUEST_BOUND)
        {

            if(Callback == null)
            {
                UjLog.LogErr("[Interface not implement exception] Please implement an instance for EmailVerifyPlatform.Callback doEventVerifyCodeTimeout");
            }
            else
            {
                Callback.doMoJoyEventVerifyCodeTimeout();
            }
        }

        return ret;
    }

    /**
     * From here, apart from the MsgProcess handlers, each method is a direct call into
     * MoJoyMailVerify.Instance() with nothing added.
     */
    public void TestServerMailContent(){
        MoJoyMailVerify.Instance().TestServerMailContent();
    }
    public boolean IsWaitingStatus(){
        return MoJoyMailVerify.Instance().IsWaitingStatus();
    }
    public void ShowBoundToastMsg(){
        MoJoyMailVerify.Instance().ShowBoundToastMsg();
    }

    public void ShowLockToastMsg(){
        MoJoyMailVerify.Instance().ShowLockToastMsg();
    }
    public int GetBindFailCount(){
        return MoJoyMailVerify.Instance().GetBindFailCount();
    }

    public int GetBindFailHistory(){
        return MoJoyMailVerify.Instance().GetBindFailHistory();
    }

    public long GetBindFailTime(){
        return MoJoyMailVerify.Instance().GetBindFailTime();
    }

    /**
     * Registered for type "1" but does nothing, so such messages are accepted and dropped.
     */
    public void MsgProcessSendMailVerifyStatus(String[] args){

    }

    public void MsgProcessBindResult(String[] args){
        // Parsing throws on a non-numeric or missing args[0]. When the call comes through
        // DoMessageProcess, that exception is caught and printed and no event fires.
        int ret = Integer.valueOf(args[0]);
        // Zero is the only success value; any other number, e.g. "4", is forwarded as
        // doMoJoyEventBindFailed(4).
        if(ret == 0)
        {  //綁定成功
            if(Callback == null)
            {
                UjLog.LogErr("[Interface not implement exception] Please implement an instance for MailVerifyPlatform.Callback doEventBindSucceeded");
            }
            else
            {
                Callback.doMoJoyEventBindSucceeded();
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
                Callback.doMoJoyEventBindFailed(ret);
            }
        }
    }

    public void MsgProcessSendVerifyCodeResult(String[] args){

        int ret = Integer.valueOf(args[0]);

        // Only 0 (code ready) and 2 (address repeat) fire an event; any other value, for example
        // 1, falls through the switch silently.
        switch(ret)
        {
            case MoJoyPlatform.STATUS_REQUEST_VERIFY_CODE_SUCCESS:

                if(Callback == null)
                {
                    UjLog.LogErr("[Interface not implement exception] Please implement an instance for MailVerifyPlatform.Callback doEventVerifyCodeReady");
                }
                else
                {
                    Callback.doMoJoyEventVerifyCodeReady();
                }
                break;
            case MoJoyPlatform.STATUS_MAIL_REPEAT:
                if(Callback == null)
                {
                    UjLog.LogErr("[Interface not implement exception] Please implement an instance for MailVerifyPlatform.Callback doEventTelephoneNumberRepeat");
                }
                else
                {
                    Callback.doMoJoyEventMailAddressRepeat();
                }
                break;
        }

    }

    /**
     * Getters that return MoJoyMailVerify.Instance() values directly, with nothing cached in this
     * class.
     */
    public String GetBindMail(){
        return MoJoyMailVerify.Instance().GetBindMail();
    }

    public int GetVerifyCodeResendTime(){
        return MoJoyMailVerify.Instance().GetVerifyCodeResendTime();
    }

    public long GetVerifyCodeExpiryTime(){
        return MoJoyMailVerify.Instance().GetVerifyCodeExpiryTime();
    }

    public boolean IsBind(){
        return MoJoyMailVerify.Instance().IsBind();
    }
    public boolean GetLockStatus(){
        return MoJoyMailVerify.Instance().GetLockStatus();
    }

    public boolean GetDailyLockStatus(){
        return MoJoyMailVerify.Instance().GetDailyLockStatus();
    }
    public boolean GetAccountVerifyLockStatus(){
        return MoJoyMailVerify.Instance().GetAccountVerifyLockStatus();
    }
    public boolean IsWaitToVerify(){
        return MoJoyMailVerify.Instance().IsWaitToVerify();
    }

    public int GetBindCodeRemainingCount(){
        return MoJoyMailVerify.Instance().GetBindCodeRemainingCount();
    }

    public String GetVerifyPrefix(){
        return MoJoyMailVerify.Instance().GetVerifyPrefix();
    }

}
