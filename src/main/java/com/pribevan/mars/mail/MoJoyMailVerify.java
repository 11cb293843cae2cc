/*
 * Tracks the state of binding an e-mail address to the account by verification code: bound flag,
 * failure counts, lock flags, and the lock, code-expiry and resend deadlines, kept as absolute
 * seconds. User actions send numbered commands through NetworkAgentManager (112 status, 113 send
 * code, 114 check code). Server results come in through UpdateStatusData,
 * SendRequestVerifyCodeResult and SendRequestBindResult. Each result is reported as a toast,
 * through the static Callback, and as a message that sendPlatformMessage passes to MarsMain.
 * Callers share one lazily created instance, and the bound flag is written both to a field and to
 * MarsPrefs.
 */
package com.pribevan.mars.mail;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.MarsPrefs;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.net.NetworkAgentManager;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.platform.MoJoyPlatform;
import com.pribevan.mars.view.frame.login.VerifyCodeFrameView;
import com.pribevan.mars.view.MarsViewManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MoJoyMailVerify implements  MailVerifyMarker
{
    /**
     * Listener held in the static Callback field; every call site checks Callback for null first,
     * so leaving it unset just skips these notifications.
     */
    public interface VerifyCallback
    {
        /**
         * Fired from SendVerifyResult(true), which SendRequestBindResult reaches for error code 0.
         */
        void onVerifySuccess();
        /**
         * Fired for any non-zero bind error code.
         */
        void onVerifyFailed();
        /**
         * Fired when the send-code result is 2.
         */
        void onNumberRepeat();
        /**
         * Fired when the send-code result is 0, the only case that sets waitToVerify.
         */
        void onVerifyCodeSending();
        /**
         * Fired on each SendMailVerifyStatus call, before the platform message is sent.
         */
        void onStatusSent();
        /**
         * Fired for send-code results 7 and 4 and for every code the switch does not list; result
         * 3 fires no callback.
         */
        void onLocked();
    }

    // 信箱的IO存取value
    public static String GetEmailAddressCache()
    {
        // Returns an empty string when the key has never been stored.
        return MarsPrefs.getInstance().hasValue("MoJoy_Verify_Email_Address") ?
                MarsPrefs.getInstance().getString("MoJoy_Verify_Email_Address", "") : "";
    }
    // 信箱的IO存取value
    public static void SetEmailAddressCache(String emailAddress)
    {
        MarsPrefs.getInstance().setString("MoJoy_Verify_Email_Address", emailAddress);
    }
    // 信箱前綴的IO存取value
    public static String GetPrefixCache()
    {
        return MarsPrefs.getInstance().hasValue("MoJoy_Verify_Prefix") ?
                MarsPrefs.getInstance().getString("MoJoy_Verify_Prefix", "") : "";
    }
    // 信箱前綴的IO存取value
    public static void SetPrefixCache(String prefix)
    {
        MarsPrefs.getInstance().setString("MoJoy_Verify_Prefix", prefix);
    }


    // 是否有被綁定
    private boolean bound = false;
    // 綁定失敗次數
    private int bindFailCount = 0;
    // 綁定總共失敗次數
    private int bindFailHistory = 0;
    // 綁定鎖住到何時
    private long bindFailUntil = 0;
    // 驗證碼過期時間，單位為second
    private long verifyCodeExpiryTime = 0;
    // 驗證碼可再次重送的時間戳，單位為second
    private long verifyCodeResendTime = 0;
    // 驗證信前綴
    private String verifyPrefix;
    // 等待認證狀態
    private boolean waitingStatus = false;
    // 等待驗證碼
    private boolean waitToVerify = false;
    // 每日鎖定狀態
    private boolean dailyLockStatus = false;
    // 永久鎖定狀態
    private boolean accountVerifyLock = false;
    // 已綁定之信箱
    private String bindMail;
    
    /** 設定綁定信箱狀態<br>
     * @param  bool 是否有被綁定
     * */
    public void SetBindStatus(boolean bool)
    {
        // The preference is what GetBindStatus reads; the field is what IsBind and the expiry
        // accounting read.
        MarsPrefs.getInstance().setBoolean("MoJoyMailVerifyStatus", bool);
        bound = bool;
    }
    
    /** 取得綁定信箱狀態<br>
     * */
    public boolean GetBindStatus()
    {
        // Reads the stored preference, not the field, so after ResetStatus this can still return
        // true while IsBind returns false.
        return MarsPrefs.getInstance().getBoolean("MoJoyMailVerifyStatus", false);
    }
    
    /** 設定信件前綴
     * @param  prefix 前綴
     * */
    public void SetVerifyPrefix(String prefix)
    {
        verifyPrefix = prefix;
    }
    
    /** 取得信件前綴
     * */
    public String GetVerifyPrefix()
    {
        return verifyPrefix;
    }
    
    /** 設定信箱驗證碼失敗次數
     * @param  count 失敗次數
     * */
    public void SetBindFailCount(int count)
    {
        bindFailCount = count;
    }
    
    /** 設定信箱驗證碼總共失敗次數
     * @param  his 失敗次數
     * */
    public void SetBindFailHistory(int his)
    {
        bindFailHistory = his;
    }
    
    /** 設定可重新輸入倒數時間，單位為second
     * @param  time 失敗時長
     * */
    public void SetBindFailTime(int time)
    {
        // Turns a relative duration into an absolute deadline: now 1000 and time 60 store 1060,
        // and GetBindFailTime then counts down from 60.
        bindFailUntil = UjTools.GetSystemSeconds() + time;
    }
    
    /** 設定驗證碼過期時間，單位為second
     * @param  time 有效時長
     * */
    public void SetVerifyCodeExpiryTime(int time)
    {
        // Passing 0 sets the deadline to now, so GetVerifyCodeExpiryTime reads 0 at once;
        // SendRequestBindResult relies on this after a successful bind.
        verifyCodeExpiryTime = UjTools.GetSystemSeconds() + time;
    }

    /** 設定驗證碼可再次重送的時間戳
     * */
    public void SetVerifyCodeResendTime()
    {
        // The cooldown length comes from MarsDefine.MAIL_VERIFYCODE_RESEND_TIME and is not set by
        // the server.
        verifyCodeResendTime = UjTools.GetSystemSeconds() + MarsDefine.MAIL_VERIFYCODE_RESEND_TIME;
    }

    /** 設定等待驗證碼輸入狀態
     * @param  bool 是否等待驗證碼輸入
     * */
    public void SetIsWaitToVerify(boolean bool)
    {
        waitToVerify = bool;
    }
    
    /** 設定每日鎖帳狀態
     * @param  status 鎖帳狀態
     * */
    public void SetDailyLockStatus(int status)
    {
        // Only exactly 1 means locked; 0, 2 or any other value gives false.
        dailyLockStatus = status == 1;
    }
    
    /** 設定永久鎖帳狀態
     * @param  status 鎖帳狀態
     * */
    public void SetAccountVerifyLockStatus(int status)
    {
        accountVerifyLock = status == 1;
    }

    /** 設定已綁定之信箱
     * @param  mail 信箱地址
     * */
    public void SetBindMail(String mail)
    {
        bindMail = mail;
    }

    /** 是否有被綁定
     * */
    public boolean IsBind()
    {
        return bound;
    }
    
    /** 取得信箱驗證碼失敗次數
     * */
    public int GetBindFailCount()
    {
        return bindFailCount;
    }
    
    /** 取得信箱驗證碼總共失敗次數
     * */
    public int GetBindFailHistory()
    {
        return bindFailHistory;
    }
    
    /** 取得剩餘可重新輸入倒數時間
     * */
    public long GetBindFailTime()
    {
        long remainTime = bindFailUntil - UjTools.GetSystemSeconds();
        // Clamped so a past deadline reports 0 rather than a negative count.
        return (remainTime <= 0) ? 0 : remainTime;
    }
    
    /** 取得個人綁定信箱之剩餘輸入驗證碼次數，歸零為止，預設上限為5次
     * */
    public int GetBindCodeRemainingCount()
    {
        // With the limit 5 and 2 failures this returns 3; with 7 failures max(-2, 0) returns 0.
        return Math.max(MailVerifyLimits.MAX_BIND_CODE_COUNT - bindFailCount, 0);
    }

    /** 取得驗證碼過期時間，單位為second
     * */
    public long GetVerifyCodeExpiryTime()
    {
        // Besides reporting, the first call after the deadline records the lapse. With deadline
        // 1060, now 1070, waitToVerify true and not bound, bindFailCount goes 2→3 and
        // bindFailHistory 2→3. Clearing waitToVerify keeps later calls from counting the same code
        // again. RequestVerify, SwitchToView and SendMailVerifyStatus all call this, so any of
        // them can trigger the count.
        long expireTime = verifyCodeExpiryTime - UjTools.GetSystemSeconds();
        if (expireTime <= 0)
        {
            if (waitToVerify)
            {
                if (!bound)
                {
                    bindFailCount += 1;
                    bindFailHistory += 1;
                }
                waitToVerify = false;
            }
            expireTime = 0;
        }
        return expireTime;
    }

    /** 取得驗證碼重送的冷卻剩餘秒數
     * */
    public int GetVerifyCodeResendTime()
    {
        long resendTime = verifyCodeResendTime - UjTools.GetSystemSeconds();
        // The cast to int happens only after clamping, so the value is never negative.
        return resendTime <= 0 ? 0 : (int)resendTime;
    }

    /** 是否等待驗證碼輸入
     * */
    public boolean IsWaitToVerify()
    {
        return waitToVerify;
    }

    /** 是否等待認證狀態
     * */
    public boolean IsWaitingStatus()
    {
        return waitingStatus;
    }
    
    /** 是否每日鎖帳
     * */
    public boolean GetDailyLockStatus()
    {
        return dailyLockStatus;
    }
    
    /** 是否永久鎖帳
     * */
    public boolean GetAccountVerifyLockStatus()
    {
        return accountVerifyLock;
    }
    
    /** 是否處於任一鎖帳狀態
     * */
    public boolean GetLockStatus()
    {
        return (GetDailyLockStatus() || GetAccountVerifyLockStatus());
    }
    
    /** 取得綁定信箱
     * */
    public String GetBindMail()
    {
        return bindMail;
    }

    /** 重設綁定信箱業務相關參數
     * */
    public void ResetStatus()
    {
        // 是否有綁定
        bound = false;
        // 綁定失敗次數
        bindFailCount = 0;
        // 綁定總失敗次數
        bindFailHistory = 0;
        // 綁定鎖住時間
        bindFailUntil = 0;
        // 驗證碼過期時戳
        verifyCodeExpiryTime = 0;
        // 驗證碼重送冷卻時戳
        verifyCodeResendTime = 0;
        // 信箱前綴
        verifyPrefix = "";
        // 等待認證狀態
        waitingStatus = false;
        // 等待輸入驗證碼
        waitToVerify = false;
        // 每日鎖帳狀態
        dailyLockStatus = false;
        // 永久鎖帳狀態
        accountVerifyLock = false;
        // 已綁定之信箱
        bindMail = "";
    }
    
    private static MoJoyMailVerify instance;
    public static MoJoyMailVerify Instance()
    {
        if (instance == null)
        {
            // Created on first call; every later caller gets this same object and its state.
            instance = new MoJoyMailVerify();
        }
        return instance;
    }

    /** 查詢server端的Email內容
     * */
    public void TestServerMailContent()
    {
        // Asks the server for its e-mail content with command 85 and the single argument "2".
        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 85, new String[]{"2"});
    }

    /** 更新 Email 狀態
     * */
    public void UpdateStatusData(JSONObject json)
    {
        // All fields are parsed before any setter runs, so a missing key throws JSONException,
        // which is logged and leaves every field unchanged. A value that is not numeric throws
        // NumberFormatException, which this catch does not handle.
        try
        {
            // 是否有綁定
            int bind = Integer.parseInt(json.getString("bind"));
            // 綁定失敗次數
            int count = Integer.parseInt(json.getString("bindFailCount"));
            // 綁定鎖住時間
            int time = Integer.parseInt(json.getString("bindFailTime"));
            // 綁定總失敗次數
            int failHistory = Integer.parseInt(json.getString("bindFailHistory"));
            // 驗證碼有效時間
            int codeTime = Integer.parseInt(json.getString("verifyCodeExpiryTime"));
            // 每日鎖帳狀態
            int dailyLock = Integer.parseInt(json.getString("dailyLock"));
            // 永久鎖帳狀態
            int accountLock = Integer.parseInt(json.getString("lockForever"));

            // bindMail is read only when bind is 1; otherwise the earlier bindMail stays as it
            // was.
            if (bind == 1)
            {
                SetBindStatus(true);
                SetBindMail(json.getString("bindMail"));
            }
            else
            {
                SetBindStatus(false);
            }

            SetBindFailCount(count);
            // Server times are relative seconds and become absolute deadlines here.
            SetBindFailTime(time);
            SetVerifyCodeExpiryTime(codeTime);
            SetBindFailHistory(failHistory);
            SetDailyLockStatus(dailyLock);
            SetAccountVerifyLockStatus(accountLock);

            // Passes the refreshed state on to Callback and the platform, and clears
            // waitingStatus.
            SendMailVerifyStatus();
        }
        catch (JSONException e)
        {
            UjLog.LogErr(MoJoyMailVerify.class.getSimpleName(), e);
        }
    }

    /** 請求信箱驗證狀態 */
    public void RequestMailVerifyStatus()
    {
        // waitingStatus stays true until SendMailVerifyStatus clears it.
        waitingStatus = true;
        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 112, new String[0]);
    }

    /** 填寫信箱業務，送出驗證碼寄送請求
     * */
    public int RequestSendVerifyCode(String mail)
    {
        // 驗證Email 格式
        if (!UjTools.IsEmailAddress(mail))
        {
            UjLog.LogErr(UjTools.GetStringResource("MailFormatError"));
            UjTools.SafeToast(UjTools.GetStringResource("MailFormatError"));
            // Return code 2 means the address failed the format check and no command was sent.
            return 2;
        }

        // 送出行為
        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 113, new String[]{mail});
        // Return code 0 only means command 113 was queued; the outcome arrives later as a packet
        // number.
        return 0;
    }

    /** 驗證碼業務，送出驗證碼檢查請求
     * */
    public int RequestVerify(String verifyCode)
    {
        // 驗證碼過期
        if (GetVerifyCodeExpiryTime() <= 0)
        {
            // The check above goes through GetVerifyCodeExpiryTime, so an expired pending code can
            // also count a failure here before 3 is returned without sending.
            UjTools.SafeToast(UjTools.GetStringResource("email_verify_code_time_expired"));
            return 3;
        }

        // 驗證邏輯行為
        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 114, new String[]{verifyCode});
        return 0;
    }

    /** 依綁定及鎖帳狀態提示訊息，或切換至對應畫面
     * */
    public void SwitchToView()
    {
        // Precedence is bound first, then any lock, then a live code (frame 999), and otherwise
        // frame 128.
        if (IsBind())
        {
            ShowBoundToastMsg();
        }
        else
        {
            if (GetLockStatus())
            {
                ShowLockToastMsg();
            }
            else
            {
                if (GetVerifyCodeExpiryTime() > 0)
                {
                    // The type is set before the frame replacement so the view opened by frame 999
                    // reads the MoJoy type.
                    VerifyCodeFrameView.verifyCodeType = VerifyCodeFrameView.VerifyCodeType.MoJoy;
                    MarsViewManager.getInstance().replaceFrame(999);
                }
                else
                {
                    MarsViewManager.getInstance().replaceFrame(128);
                }
            }
        }
    }

    public void ShowBoundToastMsg()
    {
        // Appends the address held by MoJoyPlatform, not this class's bindMail field.
        UjTools.SafeToast(String.format("%s%s",
                UjTools.GetStringResource("email_account_is_bound"),
                MoJoyPlatform.Instance().GetBindMail()));
    }

    public void ShowLockToastMsg()
    {
        // When both locks are set, the permanent-lock message wins.
        UjTools.SafeToast(UjTools.GetStringResource(
                GetAccountVerifyLockStatus() ? "verifyCode_locked" : "email_verify_day_locked"));
    }

    // 送出信箱驗證狀態
    public void SendMailVerifyStatus()
    {
        waitingStatus = false;
        // Slot order for the platform message: 0 bound, 1 lock seconds left, 2 code seconds left,
        // 3 fail count, 4 fail history, 5 daily lock, 6 permanent lock. Slot 3 is read after
        // GetVerifyCodeExpiryTime, so it includes any failure that call just counted.
        String status[] = new String[7];
        // 是否有被綁定
        status[0] = bound ? "1" : "0";
        // 可重新輸入的剩餘時間
        status[1] = String.valueOf(GetBindFailTime());
        // 綁定總失敗次數
        status[4] = String.valueOf(bindFailHistory);
        // 驗證碼過期時戳
        status[2] = String.valueOf(GetVerifyCodeExpiryTime());
        // 綁定失敗次數
        status[3] = String.valueOf(bindFailCount);
        // 每日鎖帳狀態
        status[5] = GetDailyLockStatus() ? "1" : "0";
        // 永久鎖帳狀態
        status[6] = GetAccountVerifyLockStatus() ? "1" : "0";

        if (Callback != null)
        {
            // The callback runs before the platform message, so the listener sees waitingStatus
            // already cleared.
            Callback.onStatusSent();
        }
        
        sendPlatformMessage(MoJoyPlatform.MOJOY_PLATFORM_SEND_STATUS_MSG, status);
    }

    // 回傳送出信箱結果
    public void SendRequestVerifyCodeResult(int packetNumber)
    {
        boolean isWaitVerifyPrompt = false;
        String key = "";
        // Any code other than 0 also ends the wait for a code.
        waitToVerify = packetNumber == 0;
        switch (packetNumber)
        {
            case 0:
                key = "verifyCode_is_sending";
                if (Callback != null)
                {
                    Callback.onVerifyCodeSending();
                }
                break;

            case 7:
                key = "verifyCode_locked";
                // Frame 128 is popped only when it is the current frame and there is a frame to
                // return to.
                if (MarsViewManager.getInstance().hasPrevious())
                {
                    if (MarsViewManager.getInstance().getCurrentId() == 128)
                    {
                        MarsViewManager.getInstance().popFrame();
                    }
                }

                if (Callback != null)
                {
                    Callback.onLocked();
                }
                break;

            case 2:
                key = "email_verify_number_repeat_prompt";
                if (Callback != null)
                {
                    Callback.onNumberRepeat();
                }
                break;
            // Success of sending shows a toast only, with no callback.
            case 3:
                key = "email_verify_success";
                break;

            case 4:
                key = "email_verify_day_locked";
                if (MarsViewManager.getInstance().hasPrevious())
                {
                    if (MarsViewManager.getInstance().getCurrentId() == 128)
                    {
                        MarsViewManager.getInstance().popFrame();
                    }
                }

                if (Callback != null)
                {
                    Callback.onLocked();
                }
                break;

            default:
                key = "email_verify_send_message_failed_prompt";
                // Unlisted codes add the raw code to the toast, e.g. code 1 gives the failure text
                // followed by " error code:1".
                isWaitVerifyPrompt = true;
                if (Callback != null)
                {
                    Callback.onLocked();
                }
                break;
        }

        String resultData[] = new String[1];
        resultData[0] = packetNumber + "";
        // The raw packet number is forwarded as a string whatever the case was.
        sendPlatformMessage(MoJoyPlatform.MOJOY_PLATFORM_SEND_VERIFY_CODE_RESULT_MSG, resultData);

        String toastMsg = UjTools.GetStringResource(key);
        if (isWaitVerifyPrompt)
        {
            toastMsg += " error code:" + String.valueOf(packetNumber);
        }
        UjTools.SafeToast(toastMsg);
    }

    public void SendVerifyResult(boolean verifyResult)
    {
        if (verifyResult)
        {
            if (null != Callback)
            {
                Callback.onVerifySuccess();
            }
        }
        else if (!verifyResult)
        {
            if (null != Callback)
            {
                Callback.onVerifyFailed();
            }
        }
        // Success and failure each map to one fixed string resource, whatever the error code was.
        String key = verifyResult ? "email_verify_success" : "verifyCode_check_failed_prompt";
        String toastMsg = UjTools.GetStringResource(key);
        UjTools.SafeToast(toastMsg);
    }

    // 回傳綁定結果
    public void SendRequestBindResult(int errorCode)
    {
        // Callback and toast come first; state changes and the platform message follow.
        SendVerifyResult(errorCode == 0);

        switch (errorCode)
        {
            case 0:
                // 成功綁定的話...
                SetBindStatus(true);
                // 重置驗證碼過期時戳
                SetVerifyCodeExpiryTime(0);
                // bound is already true here, so the expiry read inside SendMailVerifyStatus
                // returns 0 without counting a failure.
                SendMailVerifyStatus();
                break;

            // Codes 6 and 5 are only logged; other non-zero codes get just the failure toast and
            // the platform message.
            case 6:
                UjLog.LogErr("VERIFY FAIL !");
                break;

            case 5:
                UjLog.LogErr("ENTITY CREATE FAIL !");
                break;
        }

        String resultData[] = new String[1];
        resultData[0] = Integer.toString(errorCode);
        // The bind result goes to the platform for every error code, including 0.
        sendPlatformMessage(MoJoyPlatform.MOJOY_PLATFORM_BIND_RESULT_MSG, resultData);
    }

    /** 與各平台層做連接
     * @param  type 傳遞類型
     * @param  params 傳遞參數
     * */
    protected void sendPlatformMessage(String type, String[] params)
    {
        // Every platform message from this class goes through MarsMain on channel "16".
        MarsMain.Instance().SendMessage("16", type, params);
    }

    /**
     * Static and shared by all users of this class; setting a new listener replaces the previous
     * one.
     */
    public static VerifyCallback Callback;
}
