/*
 * Manages the client's account identity and login flow. It keeps the account, player and device
 * ids, the one-click password, switch flags and bound-platform lists in preferences, and falls
 * back to system-wide settings when local values are empty and CheckUseSysAccount allows it.
 * Login, bind and unbind entry points set requestMode and hand off to a platform from PlatformMgr;
 * once a token is available, RequestDispatcherSns uses that mode to send the matching MarsAgent
 * command and then resets it. When agreement prompts are enabled, logins pass through
 * RequestUserRuleStatusInner, which may fetch rule times or open the readme panel before any login
 * command is sent. The in-memory session and pass key decide the reported login state, and the two
 * clear methods wipe preferences, platform sign-ins and system settings.
 */
package com.pribevan.mars.core;

import android.Manifest;
import android.os.Build;

import com.pribevan.mars.DMM.UJDMMInterface;
import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.agreement.UJConfirmAgreement;
import com.pribevan.mars.core.common.MarsPrefs;
import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.SystemSetting;
import com.pribevan.mars.core.common.cast.AccountPrefs;
import com.pribevan.mars.core.common.utils.AdvertisingIdManager;
import com.pribevan.mars.core.common.utils.EnvelopeCodec;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.facebook.TokenStore;
import com.pribevan.mars.mail.MailVerify;
import com.pribevan.mars.mail.MoJoyMailVerify;
import com.pribevan.mars.net.NetworkAgentManager;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.platform.ApplePlatform;
import com.pribevan.mars.platform.FacebookPlatform;
import com.pribevan.mars.platform.GooglePlatform;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.platform.PlatformMgr;
import com.pribevan.mars.platform.TelephoneVerifyPlatform;
import com.pribevan.mars.platform.TwitterPlatform;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginMgr {
    //region Definition Enum
    public enum LoginState
    {
        /**
         * A state other than NOT_LOGIN only takes effect through GetLoginState while both the
         * login session and the pass key are non-empty; CheckLoginState turns DUPLICATE and DIRTY
         * into relogin messages with codes 17 and 19.
         */
        NOT_LOGIN,
        LOGIN_SUCCESS,
        DUPLICATE,
        DIRTY
    };

    /**
     * Only stored and returned by SetActionAfterLogin and GetActionAfterLogin here; it starts as
     * ACTION_NONE and no method in this class resets it.
     */
    public enum ActionAfterLogin
    {
        ACTION_NONE,
        ACTION_BINDFACEBOOK,
        ACTION_BINDGOOGLE,
        ACTION_UNBINDFACEBOOK,
        ACTION_UNBINDGOOGLE,
        ACTION_MODIFY_MOBILEMAIL_PASSWORD,
        ACTION_ASK_MODIFY_MOBILEMAIL_PASSWORD,
        ACTION_MODIFY_QUICKACCOUNT_PASSWORD,
        ACTION_OPEN_USER_CENTER_PANEL,
        ACTION_VERTIFY_MOBILE,
        ACTION_VERIFY_EMAIL,
        ACTION_MOJOY_VERIFY_EMAIL,
        ACTION_BINDDMM,
        ACTION_UNBINDDMM,
        ACTION_OPEN_CUSTOM_SERVICE,
        ACTION_OPEN_NEWS,
        ACTION_OPEN_FAQ,
        ACTION_BINDAPPLE,
        ACTION_UNBINDAPPLE,
        ACTION_BINDTWITTER,
        ACTION_UNBINDTWITTER,
        ACTION_RESETACCOUNT
    };
    // endregion

    // region Singleton
    private static LoginMgr instance = null;

    /**
     * Creates the shared instance on the first call; the methods of this class reach each other
     * through it, so the constructor's reset of the new-account flag runs once for that instance.
     */
    public static LoginMgr Instance()
    {
        if (instance == null)
        {
            instance = new LoginMgr();
        }

        return instance;
    }
    // endregion

    // region Member Variables
    private int requestMode = -1;
    /**
     * Chosen by BindBySNS from bindType 0, 1 or 2 and passed on by RequestDispatcherSns to
     * RequestBindPlatform; any other bindType leaves the previous value, which is -1 at start.
     */
    private int bindMode = -1;
    private String accountId = ""; //!< UJ_hashed_account_id
    private String playerId = "";
    private String deviceId = "";
    /**
     * Plain-text copy of the last password accepted by SetOnClickPassword; the preference holds
     * only the encrypted form.
     */
    private String onClickPassword = "";
    private String gameId = "";
    private String accessToken = null;
    private String loginSession = "";
    private String passKey = "";
    /**
     * Holds the return value of the last sendCommand issued by the login, reset and bind requests;
     * it is only written in this class.
     */
    private int requestResult = 0;
    public static String Nickname = "";

    public static boolean ShowSuccessFrame = false;
    public static boolean DoScreenshot = false;

    /**
     * When true, GetDeviceID generates and stores a fresh UUID on every call in its
     * non-advertising-id branch.
     */
    private boolean forceNewDeviceId = false;
    //region input password
    public String InputPassword = null;
    //endregion

    private ActionAfterLogin actionAfterLogin = ActionAfterLogin.ACTION_NONE;

    /**
     * Set through SetIsUJLoginUI and read by IsLoginUI; it does not change the login flow in this
     * class.
     */
    private boolean loginUi = false;
    // endregion

    public LoginState CurrentLoginState = LoginState.NOT_LOGIN;

    /**
     * Cache of the value IsNewAccount last read; the isNewAccount preference, not this field,
     * decides the result.
     */
    private String newAccountFlag = "0";

    //region Results of the is-bind request
    public String GetIsBindResult = null;
    /**
     * Both fields are public and are set to null by ClearInfoForLogin and ClearMarsInfoForLogin;
     * no method here assigns them any other value.
     */
    public String GetIsBindPlatform = null;
    //endregion

    public LoginMgr() {
        // gameId is read once from the string resources; the following call then resets the
        // persisted new-account flag to "0" each time an instance is built.
        gameId = UjTools.GetStringResource("gameid");

        SetIsNewAccount("0");
    }

    public String GetGameID() {
        return gameId;
    }

    public static void SendSessionToGameServer() {
        // The token goes to the GameAgent as command 1 and is then replaced by an empty string, so
        // afterwards GetAccessToken returns "" rather than null; only ClearAccessToken and the
        // clear methods set it to null.
        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.GameAgent, 1, new String[]{LoginMgr.Instance().GetAccessToken()});
        LoginMgr.Instance().SetAccessToken("");
    }

    public void SetAccountID(String accountID) {
        this.accountId = accountID;

        // Both the field and the preference are updated, but GetAccountID reads the preference, so
        // the preference is what later login commands send.
        MarsPrefs.getInstance().setString("Mars_AccountId",accountID);
    }

    public void SetPlayerID(String playerID) {
        this.playerId = playerID;

        MarsPrefs.getInstance().setString("Mars_PlayerId",playerId);
    }

    public void SetDeviceID(String deviceID) {
        this.deviceId = deviceID;

        // GetDeviceID may later overwrite both this field and the preference with an advertising
        // id or a generated UUID.
        MarsPrefs.getInstance().setString("Mars_DeviceId",deviceID);
    }

    /**
     * Returns the in-memory copy set by SetAccountID; GetAccountID reads the preference and may
     * fall back to system settings, so the two can differ, for example right after a fresh
     * instance is created.
     */
    public String AccountID() {
        return accountId;
    }


    public String PlayerID() {
        return playerId;
    }

    /**
     * Returns the field last written by SetDeviceID or GetDeviceID without computing or persisting
     * a new id.
     */
    public String DeviceID() {
        return deviceId;
    }

    /**
     * Three outcomes: with no pending InputPassword and a null or blank password the stored value
     * becomes ""; a blank password with InputPassword set stores InputPassword and clears it; a
     * non-blank password is stored as given and InputPassword is left unchanged. Example: after
     * LoginByPlayerIDWithPassword sets InputPassword to "abc", SetOnClickPassword("") stores the
     * encrypted "abc".
     */
    public void SetOnClickPassword(String password)
    {
        if(InputPassword == null && (password == null || password.trim().length() == 0)) {
            onClickPassword = "";
            MarsPrefs.getInstance().setString("Mars_Password", onClickPassword);
        } else {

            if(InputPassword != null && (password == null || password.trim().length() == 0)) {
                onClickPassword = InputPassword;
                InputPassword = null;
            } else {
                onClickPassword = password;
            }

            // The password is encrypted with the current player id as key, and GetOneClickPassword
            // decrypts with GetPlayerID, so the player id must be the same when the password is
            // read back.
            MarsPrefs.getInstance().setString("Mars_Password", EnvelopeCodec.encrypt(onClickPassword, GetPlayerID()));
        }
    }

    // Keeps the URL up to and including its last '/'
    private void setUploadBaseUrl(String url) {
        int endIdx = url.lastIndexOf('/');
        // Example: "api/v1/upload" has its last '/' at index 6, so endIdx becomes 7 and the base
        // is "api/v1/"; a string with no '/' is kept whole.
        if (endIdx == -1) {
            endIdx = url.length();
        } else {
            endIdx++;
        }

        NetworkDefine.URL_DSS_UPLOAD = url.substring(0, endIdx);
    }

    public void SetImagePersonalUploadURL(String urlPrefix) {
        NetworkDefine.URL_IMAGE_PERSONAL_UPLOAD_API = urlPrefix;
        // Each of the three upload setters overwrites URL_DSS_UPLOAD with the base of its own URL,
        // so whichever is called last decides the shared upload base.
        setUploadBaseUrl(urlPrefix);
        // The agent is created with the full URL, not the trimmed base.
        NetworkAgentManager.getInstance().createAgent(NetworkDefine.AgentID.ImagePersonalUploadAgent, NetworkDefine.URL_IMAGE_PERSONAL_UPLOAD_API);
    }

    public void SetImageMessageUploadURL(String urlPrefix) {
        NetworkDefine.URL_IMAGE_MESSAGE_UPLOAD_API = urlPrefix;
        setUploadBaseUrl(urlPrefix);
        NetworkAgentManager.getInstance().createAgent(NetworkDefine.AgentID.ImageMessageUploadAgent, NetworkDefine.URL_IMAGE_MESSAGE_UPLOAD_API);
    }

    public void SetDSSUploadURL(String urlPrefix) {
        NetworkDefine.URL_VOICE_UPLOAD_API = urlPrefix;
        setUploadBaseUrl(urlPrefix);
        NetworkAgentManager.getInstance().createAgent(NetworkDefine.AgentID.VoiceUploadAgent, NetworkDefine.URL_VOICE_UPLOAD_API);
    }

    public void SetDSSDownloadURL(String urlPrefix) {
        // Unlike the upload setters, the download URL is used as given and URL_DSS_UPLOAD is left
        // alone.
        NetworkDefine.URL_DSS_DOWNLOAD = urlPrefix;

        NetworkAgentManager.getInstance().createAgent(NetworkDefine.AgentID.VoiceDownloadAgent, NetworkDefine.URL_DSS_DOWNLOAD);
    }

    public String GetDSSDownloadURL() {
        return NetworkDefine.URL_DSS_DOWNLOAD;
    }

    public void SetServiceURL(String urlPrefix) {
        NetworkDefine.URL_MARS_SERVICE = urlPrefix;

        // The agent must exist before command 0 is sent on it, so these two calls keep this order;
        // GetDeviceID may create and persist a new device id at this point.
        NetworkAgentManager.getInstance().createAgent(NetworkDefine.AgentID.MarsAgent, NetworkDefine.URL_MARS_SERVICE);
        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent,0,new String[]{LoginMgr.Instance().GetDeviceID()});
    }

    public String GetServiceURL() {
        return NetworkDefine.URL_MARS_SERVICE;
    }

    public void CreateMobileMailAccount(String account, String password) {
        // Commands 102, 104 and 103 all go to the MarsAgent with the device id first; the account
        // and password values are passed through without any format check here.
        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 102, new String[]{LoginMgr.Instance().GetDeviceID(), account, password});
    }

    public void ForgotMobileMailAccountPassword(String account) {
        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 104, new String[]{LoginMgr.Instance().GetDeviceID(), account});
    }

    public void ModifyMobileMailAccountPassword(String account, String oldPassword, String newPassword) {
        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 103, new String[]{LoginMgr.Instance().GetDeviceID(), account, oldPassword, newPassword});
    }

    public boolean LoginBySNS(int mode, boolean newAccount) {
        // Delegates with no platform parameters; the boolean is the newAccount flag, which, when
        // true, makes the login skip stored ids.
        return Instance().LoginBySNS(mode, newAccount, null);
    }
    /**
     * Sets the same request and bind modes as the three-argument overload and then calls it with
     * null params.
     */
    public boolean BindBySNS(int mode, int bindType) {
        UjLog.LogInfo("BindBySns "+mode+" ,"+bindType);

        requestMode = 1;

        switch(bindType) {
            case 0:
                bindMode = 0;
                break;
            case 1:
                bindMode = 1;
                break;
            case 2:
                bindMode = 2;
                break;
            default:
                UjLog.LogInfo("Bind Never be here!");
                break;
        }

        return BindBySNS(mode, bindType, null);
    }
    /**
     * requestMode 0 marks the pending token as a login for RequestDispatcherSns. With agreement
     * prompts disabled, InnerLoginBySNS decides; otherwise stored ids with newAccount false go
     * through the agreement check first, while a new account or missing ids start the platform
     * login at once. It returns true on every path, whatever the platform does.
     */
    public boolean LoginBySNS(int mode, boolean newAccount, Object[] params) {
        UjLog.LogInfo("LoginBySns "+mode+" ,"+newAccount);

        requestMode = 0;

        if (!UjTools.IsAskUserRuleEnabled()) {
            InnerLoginBySNS(mode, newAccount, params);
            return true;
        }

        if (HasInfoForLogin() && !newAccount) {
            RequestUserRuleStatusInner(mode, false, params);
        } else {
            PlatformMgr.Instance().Get(mode).Login(params);
        }

        return true;
    }
    /**
     * Sets requestMode to 1 and bindMode from bindType before starting the platform login, so
     * RequestDispatcherSns sends a bind command with that mode when the token arrives. Returns
     * whatever the platform's Login returns.
     */
    public boolean BindBySNS(int mode, int bindType, String[] params) {
        UjLog.LogInfo("BindBySns "+mode+" ,"+bindType);

        requestMode = 1;

        switch(bindType) {
            case 0:
                bindMode = 0;
                break;
            case 1:
                bindMode = 1;
                break;
            case 2:
                bindMode = 2;
                break;
            default:
                UjLog.LogInfo("Bind Never be here!");
                break;
        }

        return PlatformMgr.Instance().Get(mode).Login(params);
    }
    /**
     * requestMode 2 routes the next token to RequestUnBindPlatform; bindMode keeps its previous
     * value.
     */
    public boolean UnBindSNS(int mode, Object[] params) {
        requestMode = 2;

        return PlatformMgr.Instance().Get(mode).Login(params);
    }

    /**
     * With stored ids it logs in by hashed account id; otherwise it sends command 2 with the
     * device id and "0". Exceptions, including any from the permission check inside
     * HasInfoForLogin, are logged and not rethrown.
     */
    public void LoginByOneClick() {

        try {
            if (HasInfoForLogin()) {
                LoginByHashAccountId();
            } else {
                UjLog.LogInfo("LoginByOnClick");
                requestResult = NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent,2,new String[]{GetDeviceID(),"0"});
            }
        } catch (Exception ex) {
            UjLog.LogErr(LoginMgr.class.getSimpleName(), ex);
        }
    }

    public void LoginByOneClickV2() {
        LoginByOneClickV2(0);
    }
    /**
     * With agreement prompts disabled it behaves like InnerLoginByOneClick. Otherwise stored ids
     * go through RequestUserRuleStatusInner with type 9, which picks InnerLoginByOneClick for that
     * type if ids are gone by then; without stored ids command 3 is sent directly.
     */
    public void LoginByOneClickV2(int isForce) {

        try {
            boolean isEnableAskAgreement = UjTools.IsAskUserRuleEnabled();
            if (!isEnableAskAgreement) {
                InnerLoginByOneClick();
                return;
            }

            if (HasInfoForLogin()) {
                RequestUserRuleStatusInner(9, false, null);
            } else {
                UjLog.LogInfo("InnerLoginByOneClick");
                requestResult = NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent,3,new String[]{GetDeviceID(),"0"});
            }
        } catch (Exception ex) {
            UjLog.LogErr(LoginMgr.class.getSimpleName(), ex);
        }
    }

    public void LoginByHashAccountId() {
        LoginByHashAccountId(false);
    }

    /**
     * Does nothing without stored login info. Unless isNewAccount is true the persisted flag is
     * reset to "0", so a pending new-account mark survives only when the caller passes it on, as
     * InnerLoginByOneClick does.
     */
    public void LoginByHashAccountId(boolean isNewAccount) {
        if (HasInfoForLogin()) {
            if (!isNewAccount)
                Instance().SetIsNewAccount("0");
            UjLog.LogInfo("LoginByHashAccountId");
            // Command 1 carries device id, account id, player id and password version, each read
            // through the getters that may fall back to system settings.
            requestResult = NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent,1,new String[]{GetDeviceID(),GetAccountID(),GetPlayerID(),GetPasswordVersion()});

            // Outside scoped storage the ids are copied into system settings only if no system
            // account and player id exist yet, so an existing system copy is not replaced.
            if (!UjTools.IsUseScopedStorage()) {
                if (!HasSysSettingsLoginInfo())
                {
                    SetSysAccount(GetAccountID());
                    SetSysPlayerID(GetPlayerID());
                    SetSysPasswordVersion(GetPasswordVersion());
                }
            }
        }
    }

    /**
     * Unlike LoginByHashAccountId(), this passes the persisted new-account flag, keeping a stored
     * "1"; without stored ids it sends command 3 rather than the command 2 used by
     * LoginByOneClick.
     */
    public void InnerLoginByOneClick() {
        try {
            if (HasInfoForLogin()) {
                Instance().LoginByHashAccountId(Instance().IsNewAccount());

            } else {
                UjLog.LogInfo("InnerLoginByOneClick");
                requestResult = NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent,3,new String[]{GetDeviceID(),"0"});
            }
        } catch (Exception ex) {
            UjLog.LogErr(LoginMgr.class.getSimpleName(), ex);
        }
    }

    public void RequestResetAccount(){
        // Command 111 sends the account and player ids as read from preferences or the
        // system-setting fallback.
        requestResult = NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 111, new String[] {GetAccountID(), GetPlayerID()});
    }

    public void RequestHashedAccountIdBySns(int snsTypeId, String accessToken) {
        UjLog.LogInfo("RequestHashedAccountIdBySns");
        // Version 1 uses command 5 and version 2 command 8; both send the device id, the numeric
        // type as a string and the token. LoginByUsername uses version 1 with type 0 and the
        // player id as the token.
        requestResult = NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent,5,new String[]{GetDeviceID(),Integer.toString(snsTypeId),accessToken});
    }

    public void RequestHashedAccountIdBySnsV2(int platformId,String readToken){
        UjLog.LogInfo("RequestHashedAccountIdBySnsV2");
        requestResult = NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent,8,new String[] {GetDeviceID(),Integer.toString(platformId),readToken});
    }

    public void GetNickname(String accountId) {
        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.GameAgent,5,new String[]{accountId});
    }

    public void RequestSetNickname()
    {
        RequestSetNickname(true);
    }

    /**
     * Flips FLAG_SET_NICKNAME with XOR only when the flag moves in the requested direction: with
     * isSet true a set flag is cleared, with isSet false a clear flag is set, otherwise nothing is
     * written. Example: flags FLAG_SET_NICKNAME | F become F for isSet true, which lets
     * CheckRequestSetNickname send the nickname.
     */
    public void RequestSetNickname(boolean isSet)
    {
        int tempFlags = GetSwitchFlags();

        if (isSet && ((tempFlags & MarsDefine.FLAG_SET_NICKNAME) != MarsDefine.FLAG_SET_NICKNAME)) {
            return;
        }
        if (!isSet && ((tempFlags & MarsDefine.FLAG_SET_NICKNAME) == MarsDefine.FLAG_SET_NICKNAME)) {
            return;
        }

        SetSwitchFlags((MarsDefine.FLAG_SET_NICKNAME ^ tempFlags));
    }

    /**
     * Sends only while the flag is clear; accountId is passed on, but SetNickname sends just the
     * nickname as command 16.
     */
    public void CheckRequestSetNickname(String accountId, String nickname) {
        if ((GetSwitchFlags() & MarsDefine.FLAG_SET_NICKNAME) != MarsDefine.FLAG_SET_NICKNAME) {
            UjLog.LogInfo("Nickname Need To Send");
            SetNickname(accountId, nickname);
        }
    }

    public void SetNickname(String accountId, String nickname)
    {
        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent,16,new String[]{nickname});
    }

    public void RequestHashedAccountIdByPlayerId(String playerID)
    {
        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent,4,new String[]{playerID});
    }

    /**
     * Both formats are checked first, and a failure shows a toast without starting a login. The
     * password is kept in InputPassword so a later SetOnClickPassword with a blank value can store
     * it; platform type 13 is then used with newAccount true.
     */
    public void LoginByPlayerIDWithPassword(String userName, String password)
    {
        if (!UjTools.CheckPlayerIdFormat(userName)) {
            UjTools.SafeToast(UjTools.GetStringResource("MailAPI_WrongAccountFormat"));
            return;
        }

        boolean isCheckPwdFormat = UjTools.CheckPasswordFormat(password);
        if (!isCheckPwdFormat) {
            UjTools.SafeToast(UjTools.GetStringResource("PasswordFormatError"));
            return;
        }
        //region input password
        // keep quickAccount Password
        InputPassword = password;
        //endregion
        Instance().LoginBySNS(13, true, new String[] { userName, password });
    }

    public void LoginByUsername()
    {
        Instance().RequestHashedAccountIdBySns(0, GetPlayerID());
    }

    /**
     * Dispatches a token by the mode set by the last LoginBySNS (0), BindBySNS (1) or UnBindSNS
     * (2) call, then resets the mode to -1 so a second token without a new request sends nothing.
     * Login uses the V2 request and bind uses the stored bindMode.
     */
    public  void RequestDispatcherSns(int snsTypeId, String accessToken){
        if (GetRequestMode() == 0) {
            UjLog.LogInfo("[Sns] Request Login");
            Instance().RequestHashedAccountIdBySnsV2(snsTypeId,accessToken);
        }
        else if (GetRequestMode() == 1) {
            UjLog.LogInfo("[Sns] Request Bind");
            Instance().RequestBindPlatform(snsTypeId,GetBindMode(),accessToken);
        } else if (GetRequestMode() == 2) {
            UjLog.LogInfo("[Sns] Request UnBind");
            Instance().RequestUnBindPlatform(snsTypeId,accessToken);
        }

        requestMode = -1;
    }

    public void RequestBindPlatform(int platformId,int bindMode,String accessToken){
        requestResult = NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 7, new String[] { GetDeviceID(), Integer.toString(platformId),Integer.toString(bindMode),accessToken });
    }

    public void RequestUnBindPlatform(int platformId,String accessToken){
        // Command 18 sends only the type and token, without the device id that commands 7 and 8
        // include.
        requestResult = NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent,18,new String[]{Integer.toString(platformId),accessToken});
    }

    public void SetAccessToken(String token)
    {
        this.accessToken = token;
    }

    public String GetAccessToken()
    {
        return this.accessToken;
    }

    public void ClearAccessToken()
    {
        this.accessToken = null;
    }

    /**
     * Returns true only for LOGIN_SUCCESS as seen through GetLoginState; each other state returns
     * false after a toast, and DUPLICATE and DIRTY also ask the game to relogin with codes 17 and
     * 19.
     */
    public boolean CheckLoginState()
    {
        switch (Instance().GetLoginState()) {
            case NOT_LOGIN:
                UjTools.SafeToast(UjTools.GetStringResource("PleaseLoginFirst"));
                return false;
            case DUPLICATE:
                UjTools.SafeToast(UjTools.GetStringResource("IllegalSession"));
                MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_NEED_RELOGIN,
                        new String[]{Integer.toString(17)});
                return false;
            case DIRTY:
                MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_NEED_RELOGIN,
                        new String[]{Integer.toString(19)});
                UjTools.SafeToast(UjTools.GetStringResource("IllegalPasskey"));
                return false;
            default:
                return true;
        }
    }

    public LoginState GetLoginState()
    {
        // Example: with a session set but an empty pass key the result is NOT_LOGIN whatever
        // CurrentLoginState holds, so clearing the session and pass key logs the user out even
        // where CurrentLoginState is not reset.
        if (Instance().GetLoginSession() != null && !Instance().GetLoginSession().equals("")
                && Instance().GetPassKey() != null && !Instance().GetPassKey().equals("")) {
            return CurrentLoginState;
        }
        return LoginState.NOT_LOGIN;
    }

    public void ClearInfoForLogin()
    {
        // Account preferences are looked up by player id, so they are reset before MarsPrefs,
        // whose reset would remove the stored id needed to find them.
        AccountPrefs.getInstance(LoginMgr.Instance().GetPlayerID()).resetAll();

        MarsPrefs.getInstance().resetAll();

        FacebookPlatform.LogOut();
        TokenStore.getInstance().clearAll();
        Nickname = "";
        GetIsBindResult = null;
        GetIsBindPlatform = null;


        UjTools.SafeToast(UjTools.GetStringResource("ClearLoginInfo"));

        // Emptying the session and pass key makes GetLoginState report NOT_LOGIN, although
        // CurrentLoginState itself keeps its value in this method.
        loginSession = "";
        passKey = "";
        accessToken = null;

        // The system copies of the account, device, player and mail ids are blanked so the getter
        // fallbacks cannot bring the old account back.
        SystemSetting.getInstance().setValue("SYS_ACC", "");
        SystemSetting.getInstance().setValue("SYS_DID", "");
        SystemSetting.getInstance().setValue("SYS_PID", "");
        SystemSetting.getInstance().setValue("SYS_MailAcount", "");
    }

    /**
     * A wider wipe than ClearInfoForLogin: it also signs out of Google, resets both mail
     * verifiers, removes cookies, logs out of DMM when in use, blanks the password version, bind
     * list and per-platform system values, resets CurrentLoginState and notifies the game with
     * MARS_PLATFORM_MSG_CLEAR_USERINFO.
     */
    public void ClearMarsInfoForLogin()
    {
        // As in ClearInfoForLogin, this runs while the player id is still readable;
        // ClearOldMarsInfo right after blanks Mars_PlayerId.
        AccountPrefs.getInstance(LoginMgr.Instance().GetPlayerID()).clearMarsPrefs();

        ClearOldMarsInfo();

        MarsPrefs.getInstance().clearMarsPrefs();

        FacebookPlatform.LogOut();
        GooglePlatform.Instance().SignOut();
        TokenStore.getInstance().clear();
        Nickname = "";
        GetIsBindResult = null;
        GetIsBindPlatform = null;


        UjTools.SafeToast(UjTools.GetStringResource("ClearLoginInfo"));

        loginSession = "";
        passKey = "";
        accessToken = null;

        resetMailVerify();
        UjTools.RemoveAllCookie();
        if(UJDMMInterface.Instance().GetUseDMM()){
            UJDMMInterface.Instance().DMMLogout(new String[0]);
        }

        SystemSetting.getInstance().setValue("SYS_ACC", "");
        SystemSetting.getInstance().setValue("SYS_DID", "");
        SystemSetting.getInstance().setValue("SYS_PID", "");
        SystemSetting.getInstance().setValue("SYS_MailAcount", "");
        SystemSetting.getInstance().setValue("SYS_Mars_Password_Version", "");
        SystemSetting.getInstance().setValue("SYS_BindPlatformList", "");
        SystemSetting.getInstance().setValue("SYS_Facebook_Display_Name", "");
        SystemSetting.getInstance().setValue("SYS_Facebook_Photo_Uri", "");
        SystemSetting.getInstance().setValue("SYS_Facebook_UID", "");
        SystemSetting.getInstance().setValue("SYS_Google_Display_Name", "");
        SystemSetting.getInstance().setValue("SYS_Google_Photo_Uri", "");
        SystemSetting.getInstance().setValue("SYS_Google_Email", "");
        SystemSetting.getInstance().setValue("SYS_Google_Type", "");
        SystemSetting.getInstance().setValue("SYS_Google_Uid", "");
        SystemSetting.getInstance().setValue("SYS_Twitter_Uid","");
        SystemSetting.getInstance().setValue("SYS_Twitter_Display_Name","");
        SystemSetting.getInstance().setValue("SYS_Twitter_Photo_Url","");
        SystemSetting.getInstance().setValue("SYS_Twitter_Access_Token","");
        SystemSetting.getInstance().setValue("SYS_Twitter_Access_Token","");

        // Set after every store is cleared, and the message follows so its receivers see the
        // cleared state.
        CurrentLoginState = LoginState.NOT_LOGIN;

        MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_CLEAR_USERINFO, null);
    }

    /**
     * Writes empty values for each listed key instead of removing them; IsNewAccount then reads ""
     * and returns false. Mars_Password_Version is not among these keys.
     */
    public void ClearOldMarsInfo() {
        MarsPrefs.getInstance().setString("Mars_AccountId", "");
        MarsPrefs.getInstance().setString("Mars_PlayerId", "");
        MarsPrefs.getInstance().setString("Mars_DeviceId", "");

        MarsPrefs.getInstance().setString("MobileMail_Account", "");
        MarsPrefs.getInstance().setString("Mars_Password", "");

        MarsPrefs.getInstance().setString("isNewAccount", "");
        MarsPrefs.getInstance().setString("Flags", "");

        MarsPrefs.getInstance().setString("Logined_Mars_Url", "");
        MarsPrefs.getInstance().setString("Facebook_UID", "");
        MarsPrefs.getInstance().setString("LocalNotificationHistory", "");

        MarsPrefs.getInstance().setBoolean("TelephoneVerifyStoreBindStatus", false);
    }

    // Replaces the "-1" and "null" placeholders of stored ids with empty values
    public void DefaultDataConverter() {
        // Preference reads default to "", so a missing key is left alone; only an exact "-1" is
        // rewritten.
        if (MarsPrefs.getInstance().getString("Mars_AccountId", "").equals("-1")) {
            MarsPrefs.getInstance().setString("Mars_AccountId", "");
        }
        if (MarsPrefs.getInstance().getString("Mars_DeviceId", "").equals("-1")) {
            MarsPrefs.getInstance().setString("Mars_DeviceId", "");
        }
        if (MarsPrefs.getInstance().getString("Mars_PlayerId", "").equals("-1")) {
            MarsPrefs.getInstance().setString("Mars_PlayerId", "");
        }
        // System values are compared directly with equals, so these lines expect getValue to
        // return a non-null string for each key.
        if (SystemSetting.getInstance().getValue("SYS_ACC").equals("null")) {
            SystemSetting.getInstance().setValue("SYS_ACC", "");
        }
        if (SystemSetting.getInstance().getValue("SYS_DID").equals("null")) {
            SystemSetting.getInstance().setValue("SYS_DID", "");
        }
        if (SystemSetting.getInstance().getValue("SYS_PID").equals("null")) {
            SystemSetting.getInstance().setValue("SYS_PID", "");
        }
    }

    private void resetMailVerify() {
        MoJoyMailVerify.Instance().ResetStatus();
        MailVerify.Instance().ResetStatus();
    }

    public void SetLoginSession(String loginSession) {
        this.loginSession = loginSession;
    }

    public void SetPassKey(String passKey) {
        this.passKey = passKey;
    }

    public void SetBindMode(int bindMode)
    {
        this.bindMode = bindMode;
    }

    public int GetBindMode()
    {
        return this.bindMode;
    }

    public void SetRequestMode(int requestMode) {
        this.requestMode = requestMode;
    }

    public int GetRequestMode() {
        return this.requestMode;
    }

    public String GetLoginSession() {
        return loginSession;
    }

    public String GetPassKey() {
        return passKey;
    }

    /**
     * Builds a new array on each call with the pass key as its only element.
     */
    public JSONArray GetPassKey_JsonArray()
    {
        JSONArray passKey = new JSONArray();
        passKey.put(GetPassKey());

        return passKey;
    }

    /**
     * The system account is used only when the preference is empty and CheckUseSysAccount allows
     * it; that check can post a permission prompt on API 23 and above, so this getter may have UI
     * side effects.
     */
    public String GetAccountID()
    {
        String temp = MarsPrefs.getInstance().getString("Mars_AccountId", "");
        if (temp.equals("") && CheckUseSysAccount() ) {
            temp = GetSysAccount();
        }
        return temp;
    }

    /**
     * Same fallback rule as GetAccountID, with the same possible permission prompt.
     */
    public String GetPlayerID()
    {
        String temp = MarsPrefs.getInstance().getString("Mars_PlayerId", "");
        if (temp.equals("") && CheckUseSysAccount()) {
            temp = GetSysPlayerID();
        }
        return temp;
    }

    /**
     * With unique device ids enabled and ad tracking on, the advertising id becomes the device id;
     * the getString default is that id itself, so the preference is written only when it holds a
     * different value, not when it is missing. Otherwise a random UUID is stored when the
     * preference is empty or forceNewDeviceId is set, and the stored value is returned, so one
     * UUID persists across calls.
     */
    public String GetDeviceID() {
        if (MarsDefine.ENABLE_UNIQUE_DEVICEID && AdvertisingIdManager.getInstance().isAdTrackingEnabled()) {
            deviceId = AdvertisingIdManager.getInstance().getAdvertisingId();
            if (!MarsPrefs.getInstance().getString("Mars_DeviceId", deviceId).equals(deviceId)) {
                MarsPrefs.getInstance().setString("Mars_DeviceId", deviceId);
            }
        } else {
            if (MarsPrefs.getInstance().getString("Mars_DeviceId", "").equals("") || forceNewDeviceId) {

                UUID uuid = UUID.randomUUID();

                UjLog.LogInfo("Create DeviceID by uuid");
                MarsPrefs.getInstance().setString("Mars_DeviceId", uuid.toString());
            }

            deviceId = MarsPrefs.getInstance().getString("Mars_DeviceId", "");
            UjLog.LogInfo("DeviceID : " + deviceId);
        }

        return deviceId;
    }

    public void SetSysDeviceID(String mSysDeviceID) {
        SystemSetting.getInstance().setValue("SYS_DID", mSysDeviceID);
    }

    public void SetSysAccount(String mSysAccount) {
        SystemSetting.getInstance().setValue("SYS_ACC", mSysAccount);
    }

    public void SetSysPlayerID(String mSysPlayerID) {
        SystemSetting.getInstance().setValue("SYS_PID", mSysPlayerID);
    }

    public void SetSysMobileMailAccount(String mSysMailAccount) {
        SystemSetting.getInstance().setValue("SYS_MailAcount", mSysMailAccount);
    }

    /**
     * Same fallback rule as GetAccountID, reading the system mail account when the local one is
     * empty.
     */
    public String GetMobileMailAccount()
    {
        String temp = MarsPrefs.getInstance().getString("MobileMail_Account", "");
        if (temp.equals("") && CheckUseSysAccount()) {
            temp = GetSysMobileMailAccount();
        }
        return temp;
    }

    public void SetMobileMailAccount(String mobileMailAccount)
    {
        MarsPrefs.getInstance().setString("MobileMail_Account", mobileMailAccount);
    }

    public String GetSySDeviceID() {
        return SystemSetting.getInstance().getValue("SYS_DID");
    }

    public String GetSysAccount() {
        return SystemSetting.getInstance().getValue("SYS_ACC");
    }

    public String GetSysPlayerID() {
        return SystemSetting.getInstance().getValue("SYS_PID");
    }

    public String GetSysMobileMailAccount() {
        return SystemSetting.getInstance().getValue("SYS_MailAcount");
    }

    /**
     * Starts from an empty object; a null value keeps it, and a value that fails to parse, such as
     * the "" written by ClearMarsInfoForLogin, is logged and also yields an empty object.
     */
    public JSONObject GetSysBindPlatformList() {
        JSONObject ret = new JSONObject();

        try {
            if (SystemSetting.getInstance().getValue("SYS_BindPlatformList") != null) {
                ret = new JSONObject(SystemSetting.getInstance().getValue("SYS_BindPlatformList"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * True only outside scoped storage and when both the system account and player id are
     * non-empty; the device and mail values are not checked.
     */
    public boolean HasSysSettingsLoginInfo() {
        boolean isUseScopedStorage = UjTools.IsUseScopedStorage();
        if (isUseScopedStorage) {
            return false;
        }

        if (GetSysAccount().equals("") || GetSysPlayerID().equals("")) {
            return false;
        }

        return true;
    }

    /**
     * Gate for every system-setting fallback. It refuses when system data is disabled or scoped
     * storage is in use, and on API 23 and above when the storage permissions are missing, then
     * posting a rationale prompt on the UI thread unless a dialog is showing or the request status
     * is 2. It then needs system login info, syncs the advertising id with system data, and allows
     * the fallback only if the local player id is empty or equals the system one.
     */
    public boolean CheckUseSysAccount() {
        boolean ret = false;
        if (!MarsDefine.USE_SYSTEM_DATA) {
            return false;
        }

        //Check Path Variable and AndroidManifest Permission
        boolean isUseScopedStorage = UjTools.IsUseScopedStorage();
        if (isUseScopedStorage) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= 23) {
            LoginPermissionCallbacks callbacks = new LoginPermissionCallbacks(this);
            String[] permissions;
            if (MarsDefine.ENABLE_EXTERNAL_STORAGES) {
                permissions = new String[] {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
            } else {
                permissions = new String[0];
            }
            boolean hasPermission = PermissionManager.Instance().CheckPermissions(permissions);

            if (!hasPermission) {
                if (!UjMaterialAlertDialog.getInstance().isShowing()) {
                    if (PermissionManager.PERMISSION_REQUEST_STATUS != 2) {
                        MarsMain.Instance().GetActivity().runOnUiThread(new PermissionRationaleRunnable(this, permissions, callbacks));
                    }
                }
                return false;
            }

            if (!HasSysSettingsLoginInfo()) {
                return false;
            }
            AdvertisingIdManager.getInstance().syncWithSystemData();
            // Example: local player id "" with system "P1" gives true; local "P2" with system "P1"
            // gives false, so system data for one player is not used under another local player.
            ret = MarsPrefs.getInstance().getString("Mars_PlayerId","").equals("") || MarsPrefs.getInstance().getString("Mars_PlayerId", "").equals(GetSysPlayerID());
            return ret;
        }

        // Below API 23 there is no runtime permission step; the remaining checks match the branch
        // above.
        if (!HasSysSettingsLoginInfo()) {
            return false;
        }
        AdvertisingIdManager.getInstance().syncWithSystemData();
        ret = MarsPrefs.getInstance().getString("Mars_PlayerId","").equals("") || MarsPrefs.getInstance().getString("Mars_PlayerId", "").equals(GetSysPlayerID());
        return ret;
    }


    public void SetSysBindPlatformList(JSONObject bindPlatformList) {
        SystemSetting.getInstance().setValue("SYS_BindPlatformList", bindPlatformList.toString());
    }

    public void SetSysPasswordVersion(String pwdVer) {
        SystemSetting.getInstance().setValue("SYS_Mars_Password_Version", pwdVer);
    }
    public String GetSysPasswordVersion() {
          return SystemSetting.getInstance().getValue("SYS_Mars_Password_Version");
    }

    public String GetBindPlatformListString() {
        JSONObject bindPlatformList =  MarsPrefs.getInstance().getJson("BindPlatformList", new JSONObject());
        // An empty JSONObject prints as "{}", so comparing with a new JSONObject detects an empty
        // stored list; only then is the system list considered.
        if ((bindPlatformList.toString().equals("") || bindPlatformList.toString().equals(new JSONObject().toString())) && CheckUseSysAccount())
            return GetSysBindPlatformList().toString();
        else
            return bindPlatformList.toString();
    }

    public JSONObject GetBindPlatformList() {
        JSONObject bindPlatformList =  MarsPrefs.getInstance().getJson("BindPlatformList", new JSONObject());
        if ((bindPlatformList.toString().equals("") || bindPlatformList.toString().equals(new JSONObject().toString())) && CheckUseSysAccount()) {
            return GetSysBindPlatformList();
        } else {
            return bindPlatformList;
        }
    }

    public void SetBindPlatformList(JSONObject bindPlatformList) {
        MarsPrefs.getInstance().setJson("BindPlatformList", bindPlatformList);
    }

    /**
     * True when the effective list, local or system fallback, has at least one key;
     * GetBindPlatformList is evaluated twice, so the fallback check can run twice.
     */
    public boolean IsBindAnyPlatform() {
        return (!GetBindPlatformList().toString().equals(new JSONObject().toString())) && !GetBindPlatformList().toString().equals("");
    }
    //region Get / Set Switch Flags
    public void SetSwitchFlags(int flags)
    {
        MarsPrefs.getInstance().setInt("Flags", flags);
    }

    public int GetSwitchFlags()
    {
        // When no flags were stored, AppSettings.SwitchController supplies the default.
        return MarsPrefs.getInstance().getInt("Flags", AppSettings.SwitchController);
    }
    //endregion

    public void SetActionAfterLogin(ActionAfterLogin action)
    {
        actionAfterLogin = action;
    }

    public ActionAfterLogin GetActionAfterLogin()
    {
        return actionAfterLogin;
    }

    public void SetLoginedMarsUrl(String url)
    {
        MarsPrefs.getInstance().setString("Logined_Mars_Url", url);
    }

    public boolean CheckMatchLoginedMarsUrl(String newUrl)
    {
        String loginedMarsUrl = MarsPrefs.getInstance().getString("Logined_Mars_Url", "");
        // newUrl must not be null; a missing stored URL reads as "" and never matches a non-empty
        // one.
        return newUrl.equals(loginedMarsUrl);
    }

    public void LoginByFacebook()
    {
        Instance().LoginByFacebook(false);
    }

    public void LoginByFacebook(String[] readPermissions)
    {
        Instance().LoginByFacebook(readPermissions,false);
    }
    public void LoginByFacebook(boolean isHideLoading)
    {
        String facebookPermissions[] = {"public_profile"};

        Instance().LoginByFacebook(facebookPermissions, isHideLoading);
    }
    /**
     * isHideLoading is passed to LoginBySNS as its newAccount argument, so true skips stored ids
     * and always starts the platform login for type 1.
     */
    public void LoginByFacebook(String[] readPermissions, boolean isHideLoading) {
        Instance().LoginBySNS(1, isHideLoading, readPermissions);
    }

    public void LoginByPribevanFacebook()
    {
        Instance().LoginByPribevanFacebook(false);
    }

    public void LoginByPribevanFacebook(String[] readPermissions)
    {
        Instance().LoginByPribevanFacebook(readPermissions,false);
    }
    public void LoginByPribevanFacebook(boolean isHideLoading)
    {
        String facebookPermissions[] = {"public_profile"};

        Instance().LoginByPribevanFacebook(facebookPermissions, isHideLoading);
    }
    public void LoginByPribevanFacebook(String[] readPermissions, boolean isHideLoading) {
        // USE_PRIBEVAN_FACEBOOK selects type 16. Otherwise the standard Facebook type 1 is used.
        if (MarsDefine.USE_PRIBEVAN_FACEBOOK) {
            Instance().LoginBySNS(16, isHideLoading, readPermissions);
        } else {
            Instance().LoginBySNS(1, isHideLoading, readPermissions);
        }
    }

    public void BindByFacebook()
    {
        Instance().BindByFacebook(false);
    }

    public void BindByFacebook(boolean isHideLoading)
    {
        String facebookPermissions[] = {"public_profile"};

        Instance().BindByFacebook(facebookPermissions, isHideLoading);
    }
    /**
     * Binding always uses bindType 0; isHideLoading is not passed on.
     */
    public void BindByFacebook(String[] readPermissions, boolean isHideLoading) {
        Instance().BindBySNS(1, 0, readPermissions);
    }

    public void UnBindFacebook()
    {
        String facebookPermissions[] = { "public_profile" };
        Instance().UnBindFacebook(facebookPermissions);
    }

    public void UnBindFacebook(String[] readPermissions)
    {
        Instance().UnBindSNS(1, readPermissions);
    }

    public void BindByPribevanFacebook()
    {
        Instance().BindByPribevanFacebook(false);
    }

    public void BindByPribevanFacebook(boolean isHideLoading)
    {
        String facebookPermissions[] = {"public_profile"};

        Instance().BindByPribevanFacebook(facebookPermissions, isHideLoading);
    }
    public void BindByPribevanFacebook(String[] readPermissions, boolean isHideLoading) {
        if (MarsDefine.USE_PRIBEVAN_FACEBOOK) {
            Instance().BindBySNS(16, 0, readPermissions);
        } else {
            Instance().BindBySNS(1, 0, readPermissions);
        }
    }

    /**
     * Apple, Twitter and Google Play logins pass newAccount true, so stored ids never
     * short-circuit them and the platform login always starts.
     */
    public void LoginByApple()
    {
        LoginMgr.Instance().LoginBySNS(23, true);
    }

    /**
     * Apple, Twitter and Google Play bindings use the two-argument BindBySNS with bindType 0 and
     * no platform parameters.
     */
    public void BindByApple()
    {
        Instance().BindBySNS(23, 0);
    }

    public void UnBindApple() {
        LoginMgr.Instance().UnBindSNS(23, null);
    }

    public void LoginByTwitter()
    {
        Instance().LoginBySNS(6, true);
    }

    public void BindByTwitter()
    {
        Instance().BindBySNS(6, 0);
    }

    public void UnBindTwitter() {
        LoginMgr.Instance().UnBindSNS(6, null);
    }

    public void LoginByGooglePlay()
    {
        Instance().LoginBySNS(3, true);
    }

    public void BindByGooglePlay()
    {
        Instance().BindBySNS(3, 0);
    }

    public void UnBindGooglePlay()
    {
        LoginMgr.Instance().UnBindSNS(3, null);
    }

    /**
     * Type 19 takes the mail and password as platform parameters; login passes newAccount true, so
     * stored ids are not used here.
     */
    public void LoginByMobileMailAccount(String mail, String password) {
        LoginBySNS(19, true, new Object[] { mail, password });
    }

    public void BindByMobileMailAccount(String mail, String password) {
        BindBySNS(19, 0, new String[] {mail, password});
    }

    public void UnBindMobileMailAccount(String mail, String password) {
        UnBindSNS(19, new String[] { mail, password });
    }

    public boolean IsLoginUI() {
        return loginUi;
    }

    public void SetIsUJLoginUI(boolean isUj) {
        loginUi = isUj;
    }

    /**
     * Scans types 1 to 29 in ascending order and returns the first bound one, so with Google (3)
     * and Apple (23) both bound it returns 3, and with none bound it returns 9. Only types 1, 3,
     * 6, 18, 22 and 23 can match, since IsBindPlatform answers false for the rest.
     */
    public int GetLastLoginPlatformType()
    {
        for (int index = 1; index < 30; index++)
        {
            if (Instance().IsBindPlatform(index))
                return index;
        }

        return 9;
    }

    public boolean IsBindPlatform(int nType)
    {
        switch (nType)
        {
            case 1: return FacebookPlatform.IsBindFacebook();
            case 3: return GooglePlatform.IsBindGoogle();
            case 6: return TwitterPlatform.IsBindTwitter();
            case 23: return ApplePlatform.IsBindApple();
            case 18: return TelephoneVerifyPlatform.Instance().IsBind();
            // Type 22 counts as bound when the effective bind list has a "_DMM_" key, which may
            // come from the system fallback.
            case 22: return LoginMgr.Instance().GetBindPlatformList().has("_DMM_");
            default: return false;
        }
    }

    public boolean HasInfoForLogin()
    {
        // Both local ids must be non-empty; only when one is missing is CheckUseSysAccount
        // consulted, so its permission prompt path runs only then.
        return ! ((MarsPrefs.getInstance().getString("Mars_AccountId", "").equals("")) || (MarsPrefs.getInstance().getString("Mars_PlayerId", "").equals(""))) || CheckUseSysAccount();
    }

    /**
     * Records type, params and isHideLoading in UJConfirmAgreement before deciding, and compares
     * times in seconds. Past the stored rule update time it sends command 40 and returns its
     * result without logging in here. Otherwise, if the privacy or user rules changed after this
     * player last accepted them, it opens the readme panel and returns 0. Only when both are
     * current does it log in: by hashed id with stored ids, else one-click for type 9 or the
     * platform login for other types.
     */
    public int RequestUserRuleStatusInner(int type,boolean isHideLoading,Object params[]) {
        try {
            UJConfirmAgreement.getInstance().setState(type, params, isHideLoading);
            Long nowTime=System.currentTimeMillis()/1000;
            Long localTime= MarsPrefs.getInstance().getLong("Mars_UserRule_UpdateTime", Long.valueOf(0));

            // With no stored time the default 0 is always in the past, so the first call always
            // sends command 40; an equal time counts as still current.
            if (nowTime > localTime) {
                UjLog.LogDebug("RequestUserRuleStatus - " + type);
                return NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 40, null);
            }

            boolean privacy;
            boolean user_rule;
            long privacyLocalTime = AccountPrefs.getInstance(LoginMgr.Instance().GetPlayerID()).getPrivacyUpdateTime(0l);
            long user_ruleTime = AccountPrefs.getInstance(LoginMgr.Instance().GetPlayerID()).getUserRuleUpdateTime(0l);

            // Each check is skipped when its prompt is disabled; a per-player time of 0 is older
            // than any positive agreement time, so a player who never accepted is prompted.
            privacy =UjTools.IsAskPrivacyEnabled() && (privacyLocalTime < UJConfirmAgreement.getInstance().getPrivacyUpdateTime());
            user_rule=UjTools.IsAskUserRuleEnabled() && (user_ruleTime<UJConfirmAgreement.getInstance().getUserRuleUpdateTime());

            if(privacy || user_rule) {
                UjLog.LogDebug("_innerOpenUserCenterPanel, need reconfirm agreement.");
                MarsPlatform.OpenReadmePanel(user_rule, privacy, UJConfirmAgreement.getInstance().getUserRuleURL(),UJConfirmAgreement.getInstance().getPrivacyURL());

                return 0;
            }

            if (HasInfoForLogin()) {
                Instance().LoginByHashAccountId(IsNewAccount());
            } else {
                if (type == 9) {
                    Instance().InnerLoginByOneClick();
                } else {
                    Instance().InnerLoginBySNS(type, isHideLoading, params);
                }
            }
        } catch (Exception ex) {
            UjLog.LogErr(LoginMgr.class.getSimpleName(), ex);
        }
        return 0;
    }

    public void RequestUserRuleStatusOuter() {

        Long nowTime = System.currentTimeMillis() / 1000;
        long localTime = MarsPrefs.getInstance().getLong("Mars_UserRule_UpdateTime", Long.valueOf("0"));
        // The cached agreement is replied only while the current time is strictly before the
        // stored time; at or after it command 39 is sent, so an equal time triggers a request
        // here, unlike in RequestUserRuleStatusInner.
        if (nowTime < localTime) {
            MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_REPLY_USER_RULE_INFO,
                    new String[]{UJConfirmAgreement.getInstance().toJsonString()});
        } else {
            try {
                NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 39, null);
            } catch (Exception ex) {
                UjLog.LogErr(LoginMgr.class.getSimpleName(), ex);
            }
        }
    }

    /**
     * isHideLoading acts as a new-account switch: false with stored ids logs in by hashed id and
     * ignores type and params; true, or missing ids, starts that platform's login with params.
     */
    public void InnerLoginBySNS(int type, boolean isHideLoading, Object[] params) {
        if (HasInfoForLogin() && !isHideLoading) {
            LoginByHashAccountId();
        } else {
            PlatformMgr.Instance().Get(type).Login(params);
        }
    }


    /**
     * Only the exact string "1" counts; "", "0" or a missing key give false. Each call also
     * refreshes newAccountFlag.
     */
    public boolean IsNewAccount() {
        newAccountFlag = MarsPrefs.getInstance().getString("isNewAccount", "");

        if (newAccountFlag.equals("1"))
            return true;

        return false;
    }

    public void SetIsNewAccount(String isNewAccount)
    {
        MarsPrefs.getInstance().setString("isNewAccount", isNewAccount);
    }


    /**
     * Returns "" without a player id, since the stored password is keyed to it. An empty stored
     * value is returned as is, because SetOnClickPassword stores blank passwords unencrypted;
     * anything else is decrypted with the current player id.
     */
    public String GetOneClickPassword() {

        String playerId = GetPlayerID();
        if (playerId == null || playerId.equals(""))
            return "";

        if (MarsPrefs.getInstance().getString("Mars_Password","").equals("")) {
            return MarsPrefs.getInstance().getString("Mars_Password","");
        } else {
            return EnvelopeCodec.decrypt(MarsPrefs.getInstance().getString("Mars_Password",""), GetPlayerID());

        }
    }

    public String GetPasswordVersion() {
        // Defaults to "1", and only that value is replaced by a non-empty system version when the
        // fallback is allowed. Example: local "1" with system "3" gives "3"; local "2" stays "2".
        String temp = MarsPrefs.getInstance().getString("Mars_Password_Version", "1");
        if (temp.equals("1") && CheckUseSysAccount() && !GetSysPasswordVersion().equals("")) {
            temp = GetSysPasswordVersion();
        }
        return temp;
    }

    public void SetPasswordVersion(String PasswordVersion)
    {
        MarsPrefs.getInstance().setString("Mars_Password_Version", PasswordVersion);
    }

    public void ModifyMarsPassword(String oldPassword, String newPassword)
    {
        // Refuses with a toast only when the session or pass key is null; an empty string passes
        // this check.
        if (GetLoginSession() == null || GetPassKey() == null)
        {
            UjTools.SafeToast(UjTools.GetStringResource("PleaseLoginFirst"));
            return;
        }

        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent,14,new String[] { oldPassword,  newPassword});
    }

    public void GetIsBind(String callback) {
        // Command 6 on the GameAgent carries only the callback name given by the caller.
        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.GameAgent,6,new String[] { callback });
    }

    /**
     * Types without a case, including 18 and 19, get the guest label; type 22 uses a fixed string
     * resource instead of a stored name.
     */
    public String getPlatformDisplayName(int type) {
        switch (type) {
            case 1:
                return FacebookPlatform.GetFacebookDisplayName();
            case 3:
                return GooglePlatform.GetGoogleAccountDisplayName();
            case 6:
                return TwitterPlatform.GetTwitterAccountDisplayName();
            case 22:
                return UjTools.GetStringResource("text_dmm_user");
            case 23:
                return ApplePlatform.GetAppleAccountDisplayName();
            default:
                return UjTools.GetStringResource("text_guest");
        }

    }

}
