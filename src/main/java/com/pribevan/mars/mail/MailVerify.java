/*
 * Tracks the account's email-binding and verification-code state in one lazily created instance
 * and relays it between server commands, UI frames and MarsMain messages on channel "14". Requests
 * go out as MarsAgent commands: 80 for status, 81 to send a code, 82 to verify and 85 for a test.
 * The matching Send* methods and UpdateStatusData apply the server's results: they update fields,
 * toast a localized string, notify the static Callback if it is set and post a message. Durations
 * are stored as absolute deadlines in system seconds and read back as remaining seconds clamped at
 * zero. The bind flag is also saved in MarsPrefs, and the email address and prefix have their own
 * prefs-backed caches.
 */
package com.pribevan.mars.mail;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.MarsPrefs;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.NetworkAgentManager;
import com.pribevan.mars.platform.MailVerifyPlatform;
import com.pribevan.mars.view.frame.login.VerifyCodeFrameView;
import com.pribevan.mars.view.MarsViewManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MailVerify implements MailVerifyMarker {
    private static MailVerify instance;

    /**
     * In-memory bind flag; SetBindStatus keeps it in step with the saved MailVerifyStatus pref,
     * but ResetStatus clears only this field.
     */
    private boolean bound = false;
    private int bindFailCount = 0;
    private int bindFailHistory = 0;
    /**
     * Deadline in system seconds; zero means the deadline has already passed.
     */
    private long bindFailUntil = 0;
    private long verifyCodeExpiryTime = 0;
    private long verifyCodeResendTime = 0;
    private String verifyPrefix;
    private boolean waitingStatus = false;
    /**
     * True while a sent code awaits verification; GetVerifyCodeExpiryTime clears it once the code
     * expires.
     */
    private boolean waitToVerify = false;
    private boolean dailyLockStatus = false;
    private boolean accountVerifyLock = false;

    private String bindMail;
    /**
     * Static, so it holds one listener at a time; every call site checks it for null before use.
     */
    public static Callback Callback;

    public interface Callback {
        void onStatusSent();
        void onCodeSending();
        void onLocked();
        void onNumberRepeat();
        void onVerifySuccess();
        void onVerifyFailed();
    }

    public static MailVerify Instance() {
        if (instance == null) {
            instance = new MailVerify();
        }
        return instance;
    }

    public boolean IsBind() {
        return bound;
    }

    public long GetBindFailTime() {
        // Example: SetBindFailTime(300) at second 1000 stores 1300; at 1100 this returns 200, and
        // from 1300 on it returns 0.
        long result = bindFailUntil - UjTools.GetSystemSeconds();
        return result > 0 ? result : 0;
    }

    public int GetBindFailCount() {
        return bindFailCount;
    }

    public int GetBindCodeRemainingCount() {
        // Clamped at zero, so a fail count above the maximum never gives a negative count.
        return Math.max(MailVerifyLimits.MAX_BIND_CODE_COUNT - bindFailCount, 0);
    }

    public int GetBindFailHistory() {
        return bindFailHistory;
    }

    public long GetVerifyCodeExpiryTime() {
        long result = verifyCodeExpiryTime - UjTools.GetSystemSeconds();
        // Not a pure getter: once the code has expired while waitToVerify is set, it counts one
        // failed bind (unless bound) and clears the flag. The failure is therefore counted once,
        // however often this is called.
        if (result <= 0) {
            if (waitToVerify) {
                if (!bound) {
                    bindFailCount++;
                    bindFailHistory++;
                }
                waitToVerify = false;
            }
            return 0;
        }
        return result;
    }

    public int GetVerifyCodeResendTime() {
        long result = verifyCodeResendTime - UjTools.GetSystemSeconds();
        return (int)(result > 0 ? result : 0);
    }

    public String GetVerifyPrefix() {
        return verifyPrefix;
    }

    public boolean IsWaitingStatus() {
        return waitingStatus;
    }

    public boolean IsWaitToVerify() {
        return waitToVerify;
    }

    public boolean GetDailyLockStatus() {
        return dailyLockStatus;
    }

    public boolean GetAccountVerifyLockStatus() {
        return accountVerifyLock;
    }

    public boolean GetLockStatus() {
        return GetDailyLockStatus() || GetAccountVerifyLockStatus();
    }

    public String GetBindMail() {
        return bindMail;
    }

    public boolean GetBindStatus() {
        // Reads the saved flag, which outlives ResetStatus, unlike IsBind.
        return MarsPrefs.getInstance().getBoolean("MailVerifyStatus", false);
    }

    public void SetBindFailHistory(int bindFailHistory) {
        this.bindFailHistory = bindFailHistory;
    }

    public void SetBindFailCount(int bindFailCount) {
        this.bindFailCount = bindFailCount;
    }

    public void SetBindFailTime(int bindFailTime) {
        this.bindFailUntil = UjTools.GetSystemSeconds() + bindFailTime;
    }

    public void SetVerifyCodeExpiryTime(int expiryTime) {
        this.verifyCodeExpiryTime = UjTools.GetSystemSeconds() + expiryTime;
    }

    public void SetVerifyCodeResendTime() {
        this.verifyCodeResendTime = UjTools.GetSystemSeconds() + MarsDefine.MAIL_VERIFYCODE_RESEND_TIME;
    }

    public void SetVerifyPrefix(String verifyPrefix) {
        this.verifyPrefix = verifyPrefix;
    }

    public void SetDailyLockStatus(int dailyLock) {
        // Only 1 turns the lock on; any other value clears it.
        this.dailyLockStatus = dailyLock == 1;
    }

    public void SetAccountVerifyLockStatus(int accountVerifyLock) {
        this.accountVerifyLock = accountVerifyLock == 1;
    }

    public void SetIsWaitToVerify(boolean isWaitToVerify) {
        this.waitToVerify = isWaitToVerify;
    }

    public void SetBindStatus(boolean verifyStatus) {
        MarsPrefs.getInstance().setBoolean("MailVerifyStatus", verifyStatus);
        bound = verifyStatus;
    }

    public void SetBindMail(String bindMail) {
        this.bindMail = bindMail;
    }

    /**
     * Clears in-memory state only; the saved MailVerifyStatus pref and the email and prefix caches
     * keep their values.
     */
    public void ResetStatus() {
        bound = false;
        bindFailCount = 0;
        bindFailHistory = 0;
        bindFailUntil = 0;
        verifyCodeExpiryTime = 0;
        verifyCodeResendTime = 0;
        verifyPrefix = "";
        waitingStatus = false;
        waitToVerify = false;
        dailyLockStatus = false;
        accountVerifyLock = false;
        bindMail = "";
    }

    public void RequestMailVerifyStatus() {
        // waitingStatus stays true until SendMailVerifyStatus runs.
        waitingStatus = true;
        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 80, new String[0]);
    }

    public void SendMailVerifyStatus() {
        waitingStatus = false;
        // Slots, each as a string: 0 bound flag, 1 bind-lock seconds left, 2 code seconds left, 3
        // fail count, 4 fail history, 5 daily lock, 6 account lock.
        String[] data = new String[7];
        data[0] = String.valueOf(bound ? 1 : 0);
        data[1] = String.valueOf(GetBindFailTime());
        // the history is read before GetVerifyCodeExpiryTime(), which may raise the fail counters
        data[4] = String.valueOf(GetBindFailHistory());
        data[2] = String.valueOf(GetVerifyCodeExpiryTime());
        // Read after the expiry check, so it includes a failure that check has just counted, while
        // data[4] does not.
        data[3] = String.valueOf(bindFailCount);
        data[5] = GetDailyLockStatus() ? "1" : "0";
        data[6] = GetAccountVerifyLockStatus() ? "1" : "0";

        if (Callback != null) {
            // The callback fires before the message is posted.
            Callback.onStatusSent();
        }
        sendMessage(MailVerifyPlatform.MAIL_VERIFY_PLATFORM_SEND_STATUS_MSG, data);
    }

    public int RequestSendVerifyCode(String mail) {
        // An invalid address is rejected locally with code 2, and no command is sent.
        if (UjTools.IsEmailAddress(mail) == false) {
            String error = UjTools.GetStringResource("MailFormatError");
            UjLog.LogErr(error);
            UjTools.SafeToast(error);
            return 2;
        }
        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 81, new String[] { mail });
        return 0;
    }

    public void SendRequestVerifyCodeResult(int result) {
        // Any result other than 0 also clears a pending code.
        waitToVerify = (result == 0);
        String strResult;
        switch (result) {
            case 2:
                if (Callback != null) {
                    Callback.onNumberRepeat();
                }
                strResult = UjTools.GetStringResource("email_verify_number_repeat_prompt");
                break;

            case 3:
                strResult = UjTools.GetStringResource("email_verify_success");
                break;

            case 4:
                // Leaves frame 127 only when it is on top and there is a frame beneath it to
                // return to.
                if (MarsViewManager.getInstance().hasPrevious() && MarsViewManager.getInstance().getCurrentId() == 127) {
                    MarsViewManager.getInstance().popFrame();
                }
                if (Callback != null) {
                    Callback.onLocked();
                }
                strResult = UjTools.GetStringResource("email_verify_day_locked");
                break;

            case 7:
                if (MarsViewManager.getInstance().hasPrevious() && MarsViewManager.getInstance().getCurrentId() == 127) {
                    MarsViewManager.getInstance().popFrame();
                }
                if (Callback != null) {
                    Callback.onLocked();
                }
                strResult = UjTools.GetStringResource("verifyCode_locked");
                break;

            case 0:
                if (Callback != null) {
                    Callback.onCodeSending();
                }
                strResult = UjTools.GetStringResource("verifyCode_is_sending");
                break;

            // Unknown codes post the raw code and toast a failure that includes it, then return
            // early so the shared message below is not sent a second time.
            default:
                if (Callback != null) {
                    Callback.onLocked();
                }
                String errorMsg = "" + result;
                sendMessage(MailVerifyPlatform.MAIL_VERIFY_PLATFORM_SEND_VERIFY_CODE_RESULT_MSG, new String[] { errorMsg });
                strResult = UjTools.GetStringResource("email_verify_send_message_failed_prompt") + " error code:" + String.valueOf(result);
                UjTools.SafeToast(strResult);
                return;
        }
        sendMessage(MailVerifyPlatform.MAIL_VERIFY_PLATFORM_SEND_VERIFY_CODE_RESULT_MSG, new String[] { "" + result });
        UjTools.SafeToast(strResult);
    }

    public int RequestVerify(String verifyCode) {
        // This check may count a failure (see GetVerifyCodeExpiryTime); an expired code returns 3
        // without contacting the server.
        if (GetVerifyCodeExpiryTime() <= 0) {
            String expiryString = UjTools.GetStringResource("email_verify_code_time_expired");
            UjTools.SafeToast(expiryString);
            return 3;
        }
        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 82, new String[] { verifyCode });
        return 0;
    }

    public void SendRequestBindResult(int result) {
        // The callback and toast run before the state update, so a success listener still sees
        // IsBind as false.
        SendVerifyResult(result == 0);

        switch (result) {
            case 0:
                SetBindStatus(true);
                // Zero seconds puts the deadline at now, so the status sent next reports 0.
                // Because bound is already true, that expiry clears waitToVerify without counting
                // a failure.
                SetVerifyCodeExpiryTime(0);
                SendMailVerifyStatus();
                break;

            case 5:
                UjLog.LogErr("ENTITY CREATE FAIL !");
                break;

            case 6:
                UjLog.LogErr("VERIFY FAIL !");
                break;
        }
        // Sent for every result, including 5, 6 and unlisted codes, and after the status message
        // from case 0.
        sendMessage(MailVerifyPlatform.MAIL_VERIFY_PLATFORM_BIND_RESULT_MSG, new String[] { Integer.toString(result) });
    }

    public void SendVerifyResult(boolean result) {

        if (result) {
            if (Callback != null) {
                Callback.onVerifySuccess();
            }
        } else {
            if (Callback != null) {
                Callback.onVerifyFailed();
            }
        }

        String resultMsg = UjTools.GetStringResource(result ? "email_verify_success" : "verifyCode_check_failed_prompt");
        UjTools.SafeToast(resultMsg);
    }

    public static String GetEmailAddressCache() {
        // Returns an empty string when nothing has been cached.
        if (MarsPrefs.getInstance().hasValue("Verify_Email_Address")) {
            return MarsPrefs.getInstance().getString("Verify_Email_Address", "");
        }
        return "";
    }

    public static void SetEmailAddressCache(String address) {
        MarsPrefs.getInstance().setString("Verify_Email_Address", address);
    }

    public static String GetPrefixCache() {
        if (MarsPrefs.getInstance().hasValue("Verify_Prefix")) {
            return MarsPrefs.getInstance().getString("Verify_Prefix", "");
        }
        return "";
    }

    public static void SetPrefixCache(String prefix) {
        MarsPrefs.getInstance().setString("Verify_Prefix", prefix);
    }

    public void ShowBoundToastMsg() {
        // The address comes from MailVerifyPlatform, not from this instance's bindMail.
        String msg = String.format("%s%s", UjTools.GetStringResource("email_account_is_bound"), MailVerifyPlatform.Instance().GetBindMail());
        UjTools.SafeToast(msg);
    }

    public void ShowLockToastMsg() {
        String msg = UjTools.GetStringResource(GetAccountVerifyLockStatus() ? "verifyCode_locked" : "email_verify_day_locked");
        UjTools.SafeToast(msg);
    }

    public void SwitchToView() {
        // Checks run in priority order: bound, then either lock, then a still-valid code, which
        // opens frame 999 in email mode; otherwise frame 127 opens. The expiry check can count a
        // failure as a side effect.
        if (IsBind()) {
            ShowBoundToastMsg();
        } else if (GetLockStatus()) {
            ShowLockToastMsg();
        } else if (GetVerifyCodeExpiryTime() > 0) {
            VerifyCodeFrameView.verifyCodeType = VerifyCodeFrameView.VerifyCodeType.Email;
            MarsViewManager.getInstance().replaceFrame(999);
        } else {
            MarsViewManager.getInstance().replaceFrame(127);
        }
    }

    public void TestServerMailContent() {
        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 85, new String[] { "1" });
    }

    public void UpdateStatusData(JSONObject json) {
        try {
            // Each numeric field arrives as a string and is parsed before any setter runs, so a
            // missing key stops the method without changing state. bindMail is read only when bind
            // is 1, after the bind flag is already set.
            int bindStatus = Integer.parseInt(json.getString("bind"));
            int bindFailCount = Integer.parseInt(json.getString("bindFailCount"));
            int bindFailTime = Integer.parseInt(json.getString("bindFailTime"));
            int bindFailHistory = Integer.parseInt(json.getString("bindFailHistory"));
            int verifyCodeExpiryTime = Integer.parseInt(json.getString("verifyCodeExpiryTime"));
            int dailyLock = Integer.parseInt(json.getString("dailyLock"));
            int accountVerifyLock = Integer.parseInt(json.getString("lockForever"));

            if (bindStatus == 1) {
                SetBindStatus(true);
                SetBindMail(json.getString("bindMail"));
            } else {
                SetBindStatus(false);
            }
            SetBindFailCount(bindFailCount);
            // Server durations are relative seconds and become absolute deadlines here.
            SetBindFailTime(bindFailTime);
            SetVerifyCodeExpiryTime(verifyCodeExpiryTime);
            SetBindFailHistory(bindFailHistory);
            SetDailyLockStatus(dailyLock);
            SetAccountVerifyLockStatus(accountVerifyLock);
            // Pushes the refreshed state out at once.
            SendMailVerifyStatus();
        } catch (JSONException e) {
            UjLog.LogErr(MailVerify.class.getSimpleName(), e);
        }
    }

    protected void sendMessage(String method, String[] parameters) {
        // Channel "14" carries every mail-verify message.
        MarsMain.Instance().SendMessage("14", method, parameters);
    }
}
