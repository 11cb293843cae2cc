/*
 * Tracks the client side of binding a phone number to the account by SMS code and of requesting a
 * pass. Each request goes out as a numbered MarsAgent command, and outcomes are reported through
 * toasts, the static Callback and platform messages. A send starts in RequestSendVerifyCode, which
 * corrects the number with TelephoneNumberFixedFormat, checks it with PhoneNumberFormatIsError,
 * caches it and sends command 26. HandleVerifyCodeResult, UpdateStatusData, SendBindResult and
 * SendRequestPassResult take incoming results and status and forward them to the platform. Lock,
 * code and pass timers are stored as absolute deadlines and read back as remaining seconds clamped
 * to zero, and tables set through the JSON setters override PhoneCodeTables.
 */
package com.pribevan.mars.TelephoneVerify;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.MarsPrefs;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.net.NetworkAgentManager;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.platform.TelephoneVerifyPlatform;
import com.pribevan.mars.view.frame.login.VerifyCodeFrameView;
import com.pribevan.mars.view.MarsViewManager;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TelephoneVerify implements TelephoneVerifyApi
{
    private boolean bindStatus = false;
    /**
     * Counts failed or expired codes; GetVerifyCodeExpiryTime also increments it, and
     * GetBindCodeRemainingCount subtracts it from BindCodeConfig.maxBindCount.
     */
    private int bindFailCount = 0;
    private int bindFailHistory = 0;
    /**
     * bindFailTime, verifyCodeExpiryTime and passTime hold absolute deadlines in
     * UjTools.GetSystemSeconds time, not durations: the Set methods add the given seconds to the
     * current time, and the Get methods subtract it again.
     */
    private long bindFailTime = 0;
    private long verifyCodeExpiryTime = 0;
    private long passTime = 0;
    /**
     * True from RequestTelephoneVerifyStatus until SendTelephoneVerifyStatus runs.
     */
    private boolean waitingStatus = false;
    private String boundPhoneNumber;
    private static TelephoneVerify instance;
    /**
     * Set only by a send result of 0 in HandleVerifyCodeResult; it makes the first expiry seen by
     * GetVerifyCodeExpiryTime count as one failure.
     */
    private boolean waitToVerify = false;
    private boolean dailyLockStatus = false;
    private boolean accountVerifyLockStatus = false;
    private int languageCode = 0;
    private JSONObject serverAreaCodeList;
    private JSONObject reviseFormatList;
    private JSONObject phoneNumberRule;
    /**
     * Selects reviseFormatList over PhoneCodeTables.codeReplacements in TelephoneNumberFixedFormat
     * and gates the language check in SwitchToView; PhoneNumberFormatIsError looks only at whether
     * phoneNumberRule is set.
     */
    private boolean serverVerifyDataStatus;


    //region callback

    public static TelephoneVerifyCallback Callback ;

    //endregion


    //region fixed parameters Cache

    /***
     * cache Phone number
     * @param phoneNumber phone number the verification code is requested for
     */
    public static void SetPhoneNumberCache(String phoneNumber) {
        // Stored under a fixed preference key so GetPhoneNumberCache can read it back later.
        MarsPrefs.getInstance().setString("Verify_Phone_Number", phoneNumber);
    }

    /***
     * Get the cached mobile number
     * @return  Cell phone number that has been stored in the cache
     */
    public static String GetPhoneNumberCache()
    {
        // An empty string means nothing has been cached yet.
        if (MarsPrefs.getInstance().hasValue("Verify_Phone_Number"))
            return MarsPrefs.getInstance().getString("Verify_Phone_Number", "Phone number load error");
        else
            return "";
    }

    //endregion

    public static TelephoneVerify Instance()
    {
        // Creates the shared object on the first call and returns that same object afterwards.
        if (instance == null)
            instance = new TelephoneVerify();
        return instance;
    }



    //region Phone number format correction (prefix replacement, remove plus signs)

    /**
     * Number format correction (prefix replacement, remove plus signs)
     * @param phoneNumber 需修正號碼
     * @return 成功修正的手機 , 無符合前綴則回傳進來的
     */
    public String TelephoneNumberFixedFormat(String phoneNumber) {
        // Applies the first key, in the table's iteration order, that the number starts with, and
        // returns right away, so at most one prefix is rewritten.
        Iterator<String> iterator;

        // The server list is used only when the flag is set and a list is present; otherwise the
        // static table is used.
        if (serverVerifyDataStatus && reviseFormatList != null)
            iterator = reviseFormatList.keys();
        else
            iterator = PhoneCodeTables.codeReplacements.keySet().iterator();


        while(iterator.hasNext()) {
            String prefix = iterator.next();
            if (phoneNumber.indexOf(prefix) == 0)
            {
                String formattedNumber = "";
                // Plus signs are stripped from both the number and the key before the swap, and
                // the replacement value brings its own plus back: "+8860912345678" becomes
                // "8860912345678", the key becomes "88609", and replaceFirst yields
                // "+886912345678".
                String plainNumber = phoneNumber.replace("+", "");
                String plainPrefix = prefix.replace("+", "");
                if (serverVerifyDataStatus && reviseFormatList != null) {
                    try {
                        // If the server entry can't be read as a string, the error is logged and
                        // an empty string is returned.
                        formattedNumber = plainNumber.replaceFirst(plainPrefix, reviseFormatList.getString(prefix));
                    } catch (JSONException e) {
                        UjLog.LogErr(TelephoneVerify.class.getSimpleName(), e);
                    }
                }
                else {
                    formattedNumber = plainNumber.replaceFirst(plainPrefix, PhoneCodeTables.codeReplacements.get(prefix));

                }
                return formattedNumber;
            }
        }

        // When no key matched, the input comes back unchanged, plus signs included.
        return phoneNumber;
    }


    //endregion




    //region getter


    public String[] GetAreaCodeList()
    {
        // Comes from UjTools, not from the list stored by SetServerAreaCodeList.
        return UjTools.GetAreaCodeList();
    }


    //endregion


    public void SwitchToView()
    {
        // Checks run in priority order: a bound account shows the bound toast, then any lock shows
        // the lock toast, and only after both is a frame opened.
        if (IsBind())
        {
            ShowBoundToastMsg();
            return;
        }

        if (GetLockStatus())
        {
            ShowLockToastMsg();
            return;
        }

        // This call can raise the failure counters if a pending code has just expired.
        if (GetVerifyCodeExpiryTime() > 0)
        {
            //驗證碼仍有效 直接回到 輸入認證碼
            VerifyCodeFrameView.verifyCodeType = VerifyCodeFrameView.VerifyCodeType.Phone;
            MarsViewManager.getInstance().replaceFrame(999);
        }
        else
        {
            //直接進入 手機號碼輸入
            if(Instance().GetServerVerifyDataStatus() && Instance().GetLanguageCode() != UjTools.GetSDKLanguage()) {
                // Command 83 is sent only when server data is in use and the stored language code
                // differs from the SDK language; frame 123 opens either way.
                NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 83, null);
            }
            MarsViewManager.getInstance().replaceFrame(123);
        }
    }

    //region verify code result handle

    /**
     * verify code result handle
     * @param result 認證碼申請結果
     * @param msg 認證碼申請結果描述
     */
    public void HandleVerifyCodeResult(int result, String msg) {
        // Only result 0 leaves a code awaiting input; every other result clears waitToVerify.
        waitToVerify = (result == 0);
        switch (result) {
            case 0:
                UjTools.SafeToast(UjTools.GetStringResource("verifyCode_is_sending"));
                if (Callback != null)
                    Callback.onVerifyCodeSending();
                break;
            case 1:
                // Result 1 gives feedback only while a lock is active; otherwise no toast or
                // callback fires, though the platform message below is still sent.
                if (GetLockStatus()) {
                    ShowLockToastMsg();

                    //從驗證碼退回號碼申請
                    if (MarsViewManager.getInstance().hasPrevious() && MarsViewManager.getInstance().getCurrentId() == 123)
                        MarsViewManager.getInstance().popFrame();

                    if (Callback != null)
                        Callback.onVerifyCodeSendFailed();
                }
                break;
            case 2:
                UjTools.SafeToast(UjTools.GetStringResource("phone_verify_number_repeat_prompt"));
                if (Callback != null)
                    Callback.onPhoneRejected();
                break;
            case 3:
                ShowBoundToastMsg();
                if(Callback != null)
                    Callback.onPhoneRejected();
                break;
            default:
                // Any unlisted result shows the generic failure text with the code appended, e.g.
                // " ( 9 )".
                UjTools.SafeToast(UjTools.GetStringResource("phone_verify_send_message_failed_prompt")+" ( "+result+" )");
                if (Callback != null)
                    Callback.onVerifyCodeSendFailed();
                break;
        }
        // Sent for every result, after the toast and callback, with the result and the message as
        // strings.
        sendPlatformMessage(TelephoneVerifyPlatform.TELEPHONE_VERIFY_PLATFORM_SEND_VERIFY_CODE_RESULT_MSG, new String[]{Integer.toString(result), msg});

    }

    //endregion



    //region Waiting to verify code status

    public boolean IsWaitingStatus()
    {
        return waitingStatus;
    }
    public boolean IsWaitToVerify()
    {
        return waitToVerify;
    }

    /**
     * Clear waiting for verification code status
     */
    public void clearIsWaitToVerify() {
        waitToVerify = false;
    }

    //endregion



    //region Single request for phone binding status

    public void RequestTelephoneVerifyStatus()
    {
        // Marks a status request as outstanding; SendTelephoneVerifyStatus clears the mark.
        waitingStatus = true;
        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 25, new String[0]);
    }

    /**
     * Times are reported as remaining seconds from the getters, not as the stored deadlines.
     */
    public void SendTelephoneVerifyStatus()
    {
        waitingStatus = false;
        String bind = IsBind() ? "1" : "0";
        String dayLock= GetDailyLockStatus() ? "1" : "0";
        String accountLock= (GetAccountVerifyLockStatus() ? "1" : "0");
        String bindFailTime = String.valueOf(GetBindFailTime());
        String bindFailHistory = String.valueOf(GetBindFailHistory());
        String verifyCodeExpiryTime = String.valueOf(GetVerifyCodeExpiryTime());
        String passTime = String.valueOf(GetPassTime());
        // Read after GetVerifyCodeExpiryTime above, so any failure that call counts on an expired
        // code is already included.
        String bindCount = String.valueOf(bindFailCount);

        if(Callback != null)
            Callback.onStatusSent();
        // The array is positional, and its order differs from the order the values are computed
        // in: bind, lock time, code expiry, pass time, fail count, fail history, daily lock,
        // account lock.
        sendPlatformMessage(TelephoneVerifyPlatform.TELEPHONE_VERIFY_PLATFORM_SEND_STATUS_MSG, new String[]{bind, bindFailTime, verifyCodeExpiryTime, passTime, bindCount, bindFailHistory, dayLock, accountLock});
    }

    /**
     * Expects each value as a string holding an integer; the time fields are relative seconds that
     * the setters turn into deadlines.
     */
    public void UpdateStatusData(JSONObject status)
    {

        try {
            // All eight fields are parsed before any setter runs, so a missing key among them
            // leaves the earlier state untouched.
            int bind = Integer.parseInt((status.getString("bind")));
            int bindFailCount = Integer.parseInt((status.getString("bindFailCount")));
            int bindFailTime = Integer.parseInt((status.getString("bindFailTime")));
            int bindFailHistory = Integer.parseInt((status.getString("bindFailHistory")));
            int verifyCodeExpiryTime = Integer.parseInt((status.getString("verifyCodeExpiryTime")));
            int passTime = Integer.parseInt((status.getString("passTime")));
            int dayLock = Integer.parseInt((status.getString("dailyLock")));
            int accountLock = Integer.parseInt((status.getString("lockForever")));

            if (bind == 1)
            {
                SetBindStatus(true);
                SetBoundPhoneNumber(status.getString("boundPhoneNumber"));
            }
            else
            {
                // When unbound, the previous boundPhoneNumber is kept, not cleared.
                SetBindStatus(false);
            }

            SetBindFailCount(bindFailCount);
            SetBindFailTime(bindFailTime);
            SetVerifyCodeExpiryTime(verifyCodeExpiryTime);
            SetPassTime(passTime);
            SetBindFailHistory(bindFailHistory);
            SetDailyLockStatus(dayLock);
            SetAccountVerifyLockStatus(accountLock);

            // Runs only after all setters, so the report reflects the new values and clears
            // waitingStatus.
            SendTelephoneVerifyStatus();

        } catch (JSONException e) {
            // Only JSONException is caught; when it occurs, no status is sent and waitingStatus
            // stays as it was.
            UjLog.LogErr(TelephoneVerify.class.getSimpleName(),e);
        }

    }


    //endregion



    //region Request bound phone number

    // Apply for a pass to continue entering the game
    public int RequestTelephoneVerifyPass() {
        // Checks run in this order, so an unbound account returns 7 even if timers are running;
        // command 28 goes out only when the account is bound, has no active pass and has no live
        // code.
        if(!IsBind())
            return 7; // Not bound to phones
        if(GetPassTime() > 0)
            return 8; // is still in the effective period
        if(GetVerifyCodeExpiryTime() > 0)
            return 6; // SMS verification code not expired
        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 28, new String[0]);
        return 0;
    }

    /**
     * Sends the verification code for the pass request to the server
     * @param passVerifyCode code
     * @return 0 sent, 3 code timeout, 7 not bound, 8 pass still in the effective period
     */
    public int RequestPassVerify(String passVerifyCode) {
        // Mirrors RequestTelephoneVerifyPass, except that a live code is required: without one it
        // returns 3 before command 29 is sent.
        if(!IsBind())
            return 7;
        if(GetPassTime() > 0)
            return 8;
        if(GetVerifyCodeExpiryTime() <= 0)
            return 3;
        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 29, new String[]{passVerifyCode});
        return 0;
    }

    // Requests an SMS verification code for the given phone number
    public int RequestSendVerifyCode(String phoneNumber) {
        String hint;
        // Return codes: 4 bound, 5 locked, 2 empty or badly formatted number, 6 a code is still
        // valid, 0 sent.
        if(IsBind())
        {
            ShowBoundToastMsg();
            return 4;
        }
        else
        {
            if(GetLockStatus())
            {
                ShowLockToastMsg();
                return 5;
            }

            if(phoneNumber.isEmpty())
            {
                hint = "phone_number_hint";
                UjTools.SafeToast(UjTools.GetStringResource(hint));
                return 2;
            }

            // Validation runs on the corrected number, so the 14-character "+8860912345678" is
            // checked as the 13-character "+886912345678".
            String tel = TelephoneNumberFixedFormat(phoneNumber);
            if (PhoneNumberFormatIsError(tel))
            {
                hint = "phone_verify_format_prompt";
                UjTools.SafeToast(UjTools.GetStringResource(hint));
                return 2;
            }
            else
            {
                // A still-valid code blocks a new send, and the same toast as a successful send is
                // shown.
                if(GetVerifyCodeExpiryTime() > 0)
                {
                    UjTools.SafeToast(UjTools.GetStringResource("verifyCode_is_sending"));
                    return 6;
                }
                else
                {
                    // The corrected number, not the raw input, is cached, and only when the
                    // command is actually sent.
                    SetPhoneNumberCache(tel);
                    NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 26, new String[]{tel});
                    return 0;
                }
            }
        }
    }

    /**
     * Sends the entered verification code to the server
     * @param phoneVerifyCode code
     * @return 0 sent, 3 code timeout
     */
    public int RequestVerify(String phoneVerifyCode) {

        // Only the code expiry is checked here; bind and lock state are not, unlike in
        // RequestSendVerifyCode.
        if (GetVerifyCodeExpiryTime() <= 0)
        {
            UjTools.SafeToast(UjTools.GetStringResource("verifyCode_timeout"));
            return 3;
        }
        else
        {
            NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 27, new String[]{phoneVerifyCode});
            return 0;
        }
    }

    /**
     * Asks the server to test the SMS content for a phone number.
     * @param testPhoneNumber The phone number to be tested on the content of the SMS
     */
    public void TestServerSMSContent(String testPhoneNumber)
    {
        // Sent as given, without the format correction or checks used for normal sends.
        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 84, new String[]{testPhoneNumber}); 
    }



    //endregion



    //region returned message

    public void SendBindResult(int result)
    {
        // Result 0 is success; 6 shows the failure text alone, any other code shows it with the
        // code appended, e.g. " : 4", and both failure cases call onBindFailed.
        if (result == 0)
        {
            UjTools.SafeToast(UjTools.GetStringResource("phone_verify_success"));
            if(Callback != null)
                Callback.onBindSucceeded();
        }
        else if (result == 6)
        {
            UjTools.SafeToast(UjTools.GetStringResource("verifyCode_check_failed_prompt"));
            if(Callback != null)
                Callback.onBindFailed();
        }
        else
        {
            UjTools.SafeToast(UjTools.GetStringResource("verifyCode_check_failed_prompt") + " : " + result);
            if(Callback != null)
                Callback.onBindFailed();
        }
        // Sent for every result, after the toast and callback.
        sendPlatformMessage(TelephoneVerifyPlatform.TELEPHONE_VERIFY_PLATFORM_BIND_RESULT_MSG, new String[] { Integer.toString(result) });
    }
    public void SendRequestPassResult(int result)
    {
        sendPlatformMessage(TelephoneVerifyPlatform.TELEPHONE_VERIFY_PLATFORM_REQUEST_PASS_RESULT_MSG, new String[] { Integer.toString(result) });
    }

    /**
     * Every platform message in this class passes through here with the same first argument.
     */
    protected void sendPlatformMessage(String method, String[] args)
    {
        MarsMain.Instance().SendMessage("7", method,args);
    }

    //endregion


    //region Before verification, view the settings

    //相關秒數格式轉換為時間字串
    public String ConvertRemainTimeToString(long second) {
        // Minutes are not wrapped into hours: 125 gives "02:05" and 3725 gives "62:05".
        int minutes = (int) (second / 60);
        int remainingSeconds = (int) (second % 60);
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, remainingSeconds);
    }

    /**
     * Cell phone number validation
     * @param phoneNumber Incoming number
     * @return true 格式錯誤
     */
    public boolean PhoneNumberFormatIsError(String phoneNumber)
    {
        // Starts as an error and becomes valid only when a prefix matches, so unknown lengths and
        // unreadable rules return true.
        boolean result = true;
        UjLog.LogErr("傳進來修改過後的手機 : " + phoneNumber);
        int intLength = phoneNumber.length();
        // With a rule set, the static table is not consulted at all, even if the rule has no entry
        // for this length.
        if(phoneNumberRule != null)
        {
            try
            {
                // Returns true when the rule has no entry for this exact length, even if the
                // generic "99" entry would match; "99" is tried only after the prefixes for this
                // length all fail.
                if (!phoneNumberRule.isNull(String.valueOf(intLength)))
                {
                    // Rules for this length first, then the generic "99" rule
                    String[] keys = new String[]{String.valueOf(intLength), "99"};

                    for(int i = 0; i < 2; i++)
                    {
                        JSONObject obj = phoneNumberRule.getJSONObject(keys[i]);
                        Iterator<String> iterator = obj.keys();
                        //Try to match the prefix, if the mobile number contains any of the prefixes of this length
                        while (iterator.hasNext()) {
                            // The prefixes are the object's values; its keys serve only to reach
                            // them.
                            String prefix = obj.getString(iterator.next());

                            if (phoneNumber.indexOf(prefix) == 0)
                            {
                                // A match under the length key is valid outright, while a match
                                // under "99" is valid only for lengths 9 to 18 inclusive.
                                if (keys[i].equals("99"))
                                    result = phoneNumber.length() < 9 || phoneNumber.length() > 18;
                                else
                                    result = false;
                                return result;
                            }
                        }
                    }
                }
            }
            catch(JSONException e) {
                // A missing "99" object or a non-string value lands here, leaving the result true.
                UjLog.LogErr(TelephoneVerify.class.getSimpleName(),e);
            }
        }
        else
        {
            //手機號碼長度判斷後查表
            List<String> prefixes = PhoneCodeTables.countryCodePrefixes.get(intLength);

            if (prefixes != null && prefixes.size()>0)
            {
                for(int i = 0; i < prefixes.size(); i++)
                {
                    if (phoneNumber.indexOf(prefixes.get(i)) == 0)
                    {
                        result = false;
                        break;
                    }
                }
            }
        }
        return result;
    }

    //is already bound to a phone
    public boolean IsBind() {
        return bindStatus;
    }

    //is pass time still valid
    public boolean CheckPass() {
        long systemSeconds = UjTools.GetSystemSeconds();
        // Compares against the stored deadline directly, so this is still true at the exact
        // deadline second, when GetPassTime already returns 0.
        return passTime >= systemSeconds;
    }

    //get bound phone number
    public String GetBoundPhoneNumber() {
        return boundPhoneNumber;
    }

    public long GetPassTime() {
        long systemSeconds = UjTools.GetSystemSeconds();
        // Remaining seconds, clamped so that a past deadline reads as 0 instead of a negative
        // number.
        long passRemaining = passTime - systemSeconds;
        if (passRemaining < 0) {
            return 0;
        }
        return passRemaining;
    }

    //remaining number of remaining verification codes
    public int GetBindCodeRemainingCount() {
        // With maxBindCount 5 and 3 failures this gives 2; counts above the maximum clamp to 0.
        return Math.max(BindCodeConfig.maxBindCount - bindFailCount, 0);
    }

    //Get the number of failed verification codes
    public int GetBindFailCount() {
        return bindFailCount;
    }

    //Get failed verification code to refresh the number of times
    public int GetBindFailHistory() {
        return bindFailHistory;
    }

    //verification code blocking remaining time
    public long GetBindFailTime() {
        long systemSeconds = UjTools.GetSystemSeconds();
        long lockRemaining = bindFailTime - systemSeconds;
        if (lockRemaining <= 0) {
            return 0;
        }
        return lockRemaining;
    }

    //remaining time of verification code
    public long GetVerifyCodeExpiryTime() {
        // Not a pure getter: once the deadline has passed while waitToVerify is set, it counts one
        // failure in bindFailCount and bindFailHistory unless already bound. It then clears
        // waitToVerify so later calls don't count the same code again.
        long systemSeconds = UjTools.GetSystemSeconds();
        long verifyremaining = verifyCodeExpiryTime - systemSeconds;
        if (verifyremaining <= 0) {
            if (waitToVerify) {
                if (!bindStatus) {
                    bindFailCount++;
                    bindFailHistory++;
                }
                waitToVerify = false;
            }
            return 0;
        }
        return verifyremaining;
    }

    public boolean GetDailyLockStatus() {
        return dailyLockStatus;
    }

    public boolean GetAccountVerifyLockStatus() {
        return accountVerifyLockStatus;
    }

    public boolean GetLockStatus() {
        // Either lock blocks sending; ShowLockToastMsg decides which message to show.
        return GetDailyLockStatus() || GetAccountVerifyLockStatus();
    }

    public boolean GetServerVerifyDataStatus()
    {
        return serverVerifyDataStatus;
    }

    public void SetBindStatus(boolean status) {
        // Persists the flag to preferences as well as setting the field.
        MarsPrefs.getInstance().setBoolean("TelephoneVerifyStoreBindStatus", status);
        bindStatus = status;
    }

    public void SetBoundPhoneNumber(String phoneNumber) {
        boundPhoneNumber = phoneNumber;
    }

    //set the number of failed binding attempts
    public void SetBindFailCount(int count) {
        bindFailCount = count;
    }

    public void SetBindFailHistory(int fail) {
        bindFailHistory = fail;
    }

    //set binding lock time
    public void SetBindFailTime(int lock_seconds) {
        // Takes relative seconds: 300 stores now plus 300, which GetBindFailTime reads back as 300
        // and counting down.
        long systemSeconds = UjTools.GetSystemSeconds();
        bindFailTime = systemSeconds + lock_seconds;
    }

    //set the remaining time of the verification code
    public void SetVerifyCodeExpiryTime(int request_seconds) {
        long systemSeconds = UjTools.GetSystemSeconds();
        verifyCodeExpiryTime = systemSeconds + request_seconds;
    }

    //set the effective time of the pass
    public void SetPassTime(int pass_seconds) {
        long systemSeconds = UjTools.GetSystemSeconds();
        passTime = systemSeconds + pass_seconds;
    }

    public void SetDailyLockStatus(int dailyLock) {
        // Only the value 1 means locked; any other number clears the lock.
        dailyLockStatus = dailyLock == 1;
    }

    public void SetAccountVerifyLockStatus(int accountLock) {
        accountVerifyLockStatus = accountLock == 1;
    }

    public void SetServerVerifyDataStatus(boolean isServerVerifyData)
    {
        serverVerifyDataStatus = isServerVerifyData;
    }

    //error prompt
    public void ShowBoundToastMsg() {
        // Appends the bound number directly after the localized prefix text.
        UjTools.SafeToast(String.format("%s%s", UjTools.GetStringResource("phone_account_is_bound"), GetBoundPhoneNumber()));
    }

    public void ShowLockToastMsg() {
        String hint;
        // The account lock message takes priority when both locks are set.
        if (GetAccountVerifyLockStatus()) {
            hint = "verifyCode_locked";
        } else {
            hint = "phone_verify_day_locked";
        }
        UjTools.SafeToast(UjTools.GetStringResource(hint));
    }

    /**
     * Used by TelephoneNumberFixedFormat only while serverVerifyDataStatus is true; keys are
     * prefixes and values their replacements.
     */
    public void SetReviseFormatList(JSONObject reviseFormatList)
    {
        this.reviseFormatList = reviseFormatList;
    }

    /**
     * A non-null rule replaces the static length table in PhoneNumberFormatIsError; its keys are
     * lengths as strings plus "99", each holding an object whose values are prefixes.
     */
    public void SetVerifyPhoneNumberRule(JSONObject phoneNumberRule)
    {
        this.phoneNumberRule = phoneNumberRule;
    }


    public void SetServerAreaCodeList(JSONObject jsonObject) {
        serverAreaCodeList = jsonObject;
    }

    public JSONObject GetServerAreaCodeList(){
        return serverAreaCodeList;
    }

    /**
     * Compared with UjTools.GetSDKLanguage in SwitchToView to decide whether to send command 83.
     */
    public void SetLanguageCode(int languageCode){
        this.languageCode = languageCode;
    }

    public int GetLanguageCode()
    {return languageCode;}

    //endregion

    public interface TelephoneVerifyCallback
    {
        /**
         * status of Bound Phone Number is already sent
         */
        void onStatusSent();
        /**
         * called when the phone number is rejected (number repeated or account already bound)
         */
        void onPhoneRejected();
        /**
         * called when succeed to start verifying phone
         */
        void onVerifyCodeSending();
        /**
         * called when a phone number bound successfully
         */
        void onBindSucceeded();
        /**
         * called when a phone number bound failed (bad verification code)
         */
        void onBindFailed();
        /**
         * called when verification code failed to send
         */
        void onVerifyCodeSendFailed();

        void onWaitingStateCleared();
    }


}
