/*
 * Acts as a static front end for a host app, covering login screens, the user center, web views,
 * voice recording and playback, image uploads and extra network commands, and routes incoming
 * string message ids back to a host callback. The constructor builds a table that maps each
 * message-id string to a handler method found by reflection. DoMessageProcess looks up that table
 * and invokes the handler, and each handler forwards to the static Callback or logs an error when
 * none is set. Panel openers check MarsDefine.CLIENT_SETTING_STATUS and, when settings are not
 * ready, send a request and use WaitSettigs to poll before invoking the inner opener. Recording
 * and upload entry points check the DSSManager environment and session key first, and report early
 * failures through MarsMain.SendMessage using the matching result id, so those failures come back
 * through the same dispatch path.
 */
package com.pribevan.mars.platform;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.pribevan.mars.DSS.DSSManager;
import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.agreement.UJConfirmAgreement;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.cast.AccountPrefs;
import com.pribevan.mars.core.common.cast.SettingsPrefs;
import com.pribevan.mars.core.common.SystemSetting;
import com.pribevan.mars.core.common.utils.ExecutorAsyncTask;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.AdvertisingIdManager;
import com.pribevan.mars.core.plugin.PluginBase;
import com.pribevan.mars.mail.MailVerify;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.NetworkAgentManager;
import com.pribevan.mars.recordofvoice.VoiceRecorder;
import com.pribevan.mars.recordofvoice.VoicePlayer;
import com.pribevan.mars.unity.UnityPlugin;
import com.pribevan.mars.view.MarsViewManager;
import com.pribevan.mars.view.rview.singledata.SingleUserCenterItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MarsPlatform extends BasePlatform{
    /**
     * Message-id strings. Each one is a key into msgHandlers4 and is also passed as the second
     * argument to MarsMain.SendMessage. The fields are not final, but the map keys are copied when
     * the constructor runs, so giving a field a new value later leaves DoMessageProcess looking up
     * a string that has no handler.
     */
    public static String MARS_PLATFORM_TEST_MSG = "0";
    public static String MARS_PLATFORM_MSG_SUCCESS = "1";
    public static String MARS_PLATFORM_MSG_ERROR = "2";
    public static String MARS_PLATFORM_MSG_NET_ERROR = "3";
    public static String MARS_PLATFORM_MSG_BIND_SUCCESS = "4";
    public static String MARS_PLATFORM_MSG_MODIFY_SUCCESS = "5";
    public static String MARS_PLATFORM_MSG_PASSWORD_HAD_BEEN_MODIFIED = "6";
    public static String MARS_PLATFORM_MSG_ADD_PROTOCOL = "9";
    public static String MARS_PLATFORM_MSG_CLEAR_USERINFO = "10";
    public static String MARS_PLATFORM_MSG_VOICE_MESSAGE_UPLOAD_RESULT = "11";
    public static String MARS_PLATFORM_MSG_VOICE_PLAY_COMPLETE = "12";
    public static String MARS_PLATFORM_MSG_VOICE_PLAY_ERROR = "13";
    public static String MARS_PLATFORM_MSG_LOGIN_VIEW_CLOSE = "14";
    public static String MARS_PLATFORM_MSG_USER_CANCEL_VOICE_PERMISSION = "15";
    public static String MARS_PLATFORM_MSG_VOICE_PERMISSION_DENY = "16";
    public static String MARS_PLATFORM_MSG_IMAGE_PERSONAL_UPLOAD_RESULT = "17";
    public static String MARS_PLATFORM_MSG_IMAGE_MESSAGE_UPLOAD_RESULT = "18";
    public static String MARS_PLATFORM_MSG_USER_RULE_NEED_UPDATE = "19";
    public static String MARS_PLATFORM_MSG_GET_UJ_WEB_URL = "20";
    public static String MARS_PLATFORM_MSG_UNBIND_SUCCESS = "21";
    public static String MARS_PLATFORM_MSG_GET_SETTINGS_COMPLETE = "22";
    public static String MARS_PLATFORM_MSG_NEED_RELOGIN = "23";
    public static String MARS_PLATFORM_MSG_VOICE_PERSONAL_UPLOAD_RESULT = "24";
    public static String MARS_PLATFORM_MSG_VOICE_RECORD_COMPLETE = "25";
    public static String MARS_PLATFORM_MSG_REPLY_USER_RULE_INFO = "26";
    public static String MARS_PLATFORM_MSG_SYNC_PGS_DATA_RESULT = "27";
    public static String MARS_PLATFORM_MSG_ACCOUNT_DELETED = "28";

    /**
     * Maps message id to a public method taking a single String[]. It is filled once in the
     * constructor and only read afterwards, by DoMessageProcess.
     */
    private Map<String, Method> msgHandlers4 = Collections.synchronizedMap(new HashMap<String, Method>());
    /**
     * Created on the first call to Instance() and then reused. The constructor does not assign it,
     * so a MarsPlatform built with new has its own handler table.
     */
    private static MarsPlatform instance;
    /**
     * Only MsgProcessDelegateGetSettingComplete sets this to true, and nothing here resets it. It
     * is separate from MarsDefine.CLIENT_SETTING_STATUS, which is what the panel openers and
     * WaitSettigs test.
     */
    private static boolean settingComplete = false;
    /**
     * When ENABLE_EXTERNAL_STORAGES is false this is a zero-length array, and that empty array is
     * what the login-panel permission check and request receive.
     */
    private static String[] storagePermissions = MarsDefine.ENABLE_EXTERNAL_STORAGES ? new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE } : new String[0];

    /**
     * Host-supplied receiver for every dispatched message. Every handler tests it for null and
     * logs instead of throwing, so messages that arrive before the host assigns it are dropped and
     * not queued.
     */
    public static MessageProcess Callback;

    /**
     * Has one method per outcome. The four upload-result ids each map to a Success/Fail pair,
     * chosen by their handler from data[0], so there are more methods here than message ids.
     */
    public interface MessageProcess {
        void doMsgProcessDelegateTest(String[] data);
        void doMsgProcessDelegateSuccess(String[] data);
        void doMsgProcessDelegateError(String[] data);
        void doMsgProcessDelegateNetError(String[] data);
        void doMsgProcessDelegateBindSuccess(String[] data);
        void doMsgProcessPasswordModified(String[] data);
        void doMsgProcessPasswordHadBeenModified(String[] data);
        void doMsgProcessDelegateAdditionalProtocol(String[] data);
        void doMsgProcessClearUserInfo(String[] data);
        void doMsgProcessVoiceMessageUploadFail(String[] data);
        void doMsgProcessVoiceMessageUploadSuccess(String[] data);
        void doMsgProcessVoicePlayComplete(String[] data);
        void doMsgProcessVoicePlayError(String[] data);
        void doMsgProcessLoginViewClose(String[] data);
        void doMsgProcessUserCancelVoicePermission(String[] data);
        void doMsgProcessVoicePermissionDeny(String[] data);
        void doMsgProcessImagePersonalUploadFail(String[] data);
        void doMsgProcessImagePersonalUploadSuccess(String[] data);
        void doMsgProcessImageMessageUploadFail(String[] data);
        void doMsgProcessImageMessageUploadSuccess(String[] data);
        void doMsgProcessUserRuleNeedUpdate(String[] data);
        void doMsgProcessGetUJWebURL(String[] data);
        void doMsgProcessDelegateUnBindSuccess(String[] data);
        void doMsgProcessGetSettingComplete(String[] data);
        void doMsgProcessNeedRelogin(String[] data);
        void doMsgProcessVoicePersonalUploadFail(String[] data);
        void doMsgProcessVoicePersonalUploadSuccess(String[] data);
        void doMsgProcessVoiceRecordComplete(String[] data);
        void doMsgProcessReplyUserRuleInfo(String[] data);
        void doMsgProcessSyncPGSDataResult(String[] data);
        void doMsgProcessAccountDeleted(String[] data);
    }

    /**
     * Registers each handler by name through reflection. getMethod finds only public methods with
     * exactly one String[] parameter, so renaming a handler or changing its signature means
     * updating the matching string here.
     */
    public MarsPlatform() {
        super(13);

        try {
            msgHandlers4.put(MARS_PLATFORM_TEST_MSG, getClass().getMethod("MsgProcessTest", new Class[]{String[].class}));
            msgHandlers4.put(MARS_PLATFORM_MSG_SUCCESS, getClass().getMethod("MsgProcessSuccess", new Class[]{String[].class}));
            msgHandlers4.put(MARS_PLATFORM_MSG_ERROR, getClass().getMethod("MsgProcessError", new Class[]{String[].class}));
            msgHandlers4.put(MARS_PLATFORM_MSG_BIND_SUCCESS, getClass().getMethod("MsgProcessDelegateBindSuccess", new Class[]{String[].class}));
            msgHandlers4.put(MARS_PLATFORM_MSG_MODIFY_SUCCESS, getClass().getMethod("MsgProcessPasswordModified", new Class[]{String[].class}));
            msgHandlers4.put(MARS_PLATFORM_MSG_PASSWORD_HAD_BEEN_MODIFIED, getClass().getMethod("MsgProcessPasswordHadBeenModified", new Class[]{String[].class}));
            msgHandlers4.put(MARS_PLATFORM_MSG_NET_ERROR, getClass().getMethod("MsgProcessNetError", new Class[]{String[].class}));
            msgHandlers4.put(MARS_PLATFORM_MSG_ADD_PROTOCOL, getClass().getMethod("MsgProcessAdditionalProtocol", new Class[]{String[].class}));
            msgHandlers4.put(MARS_PLATFORM_MSG_CLEAR_USERINFO, getClass().getMethod("MsgProcessClearUserInfo", new Class[]{String[].class}));
            msgHandlers4.put(MARS_PLATFORM_MSG_VOICE_MESSAGE_UPLOAD_RESULT, getClass().getMethod("MsgProcessVoiceMessageUploadResult", new Class[]{String[].class}));
            msgHandlers4.put(MARS_PLATFORM_MSG_VOICE_PLAY_COMPLETE, getClass().getMethod("MsgProcessVoicePlayComplete", new Class[]{String[].class}));
            msgHandlers4.put(MARS_PLATFORM_MSG_VOICE_PLAY_ERROR, getClass().getMethod("MsgProcessVoicePlayError", new Class[]{String[].class}));
            msgHandlers4.put(MARS_PLATFORM_MSG_LOGIN_VIEW_CLOSE, getClass().getMethod("MsgProcessLoginViewClose", new Class[]{String[].class}));
            msgHandlers4.put(MARS_PLATFORM_MSG_USER_CANCEL_VOICE_PERMISSION, getClass().getMethod("MsgProcessUserCancelVoicePermission", new Class[]{String[].class}));
            msgHandlers4.put(MARS_PLATFORM_MSG_VOICE_PERMISSION_DENY, getClass().getMethod("MsgProcessVoicePermissionDeny", new Class[]{String[].class}));
            msgHandlers4.put(MARS_PLATFORM_MSG_IMAGE_PERSONAL_UPLOAD_RESULT, getClass().getMethod("MsgProcessImagePersonalUploadResult", new Class[]{String[].class}));
            msgHandlers4.put(MARS_PLATFORM_MSG_IMAGE_MESSAGE_UPLOAD_RESULT, getClass().getMethod("MsgProcessImageMessageUploadResult", new Class[]{String[].class}));
            msgHandlers4.put(MARS_PLATFORM_MSG_USER_RULE_NEED_UPDATE, getClass().getMethod("MsgProcessUserRuleNeedUpdate", new Class[]{String[].class}));
            msgHandlers4.put(MARS_PLATFORM_MSG_GET_UJ_WEB_URL, getClass().getMethod("MsgProcessGetUJWebURL", new Class[]{String[].class}));
            msgHandlers4.put(MARS_PLATFORM_MSG_UNBIND_SUCCESS, getClass().getMethod("MsgProcessDelegateUnBindSuccess", new Class[]{String[].class}));
            msgHandlers4.put(MARS_PLATFORM_MSG_GET_SETTINGS_COMPLETE, getClass().getMethod("MsgProcessDelegateGetSettingComplete", new Class[]{String[].class}));
            msgHandlers4.put(MARS_PLATFORM_MSG_NEED_RELOGIN, getClass().getMethod("MsgProcessDelegateNeedRelogin", new Class[]{String[].class}));
            msgHandlers4.put(MARS_PLATFORM_MSG_VOICE_PERSONAL_UPLOAD_RESULT, getClass().getMethod("MsgProcessDelegateVoicePersonalUploadResult", new Class[]{String[].class}));
            msgHandlers4.put(MARS_PLATFORM_MSG_VOICE_RECORD_COMPLETE, getClass().getMethod("MsgProcessVoiceRecordComplete", new Class[]{String[].class}));
            msgHandlers4.put(MARS_PLATFORM_MSG_REPLY_USER_RULE_INFO, getClass().getMethod("MsgProcessReplyUserRuleInfo", new Class[]{String[].class}));
            msgHandlers4.put(MARS_PLATFORM_MSG_SYNC_PGS_DATA_RESULT, getClass().getMethod("MsgProcessSyncPGSDataResult", new Class[]{String[].class}));
            msgHandlers4.put(MARS_PLATFORM_MSG_ACCOUNT_DELETED, getClass().getMethod("MsgProcessAccountDeleted", new Class[]{String[].class}));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily builds the shared instance on first use. Static entry points also call it, either to
     * reach the class for reflection or to act as the invoke receiver.
     */
    public static MarsPlatform Instance() {
        if (instance == null) {
            instance = new MarsPlatform();
        }
        return instance;
    }

    @Override
    protected boolean DoInitialize(Object[] param) {
        UjLog.LogInfo("MarsPlatform : do init");
        return true;
    }

    @Override
    protected boolean DoLogin(Object[] param) {
        UjLog.LogInfo("MarsPlatform : do login");

        String openid = (String)param[0];
        String token = (String)param[1];

        // Joins the two values with a comma, so "abc" and "xyz" become "abc,xyz". It passes 13,
        // the same value given to the base constructor.
        LoginMgr.Instance().RequestHashedAccountIdBySnsV2(13, openid + "," + token);

        return true;
    }

    /**
     * Marks the login flow as UI-driven, then picks the frame by CLIENT_UI_TYPE: 1 selects frame
     * 114 and any other value selects 109.
     */
    public static void OpenLoginUIProcess() {
        LoginMgr.Instance().SetIsUJLoginUI(true);

        if (MarsDefine.CLIENT_UI_TYPE == 1) {
            MarsViewManager.getInstance().replaceFrame(114);
        } else {
            MarsViewManager.getInstance().replaceFrame(109);
        }
    }

    /**
     * Status 2 means settings are ready, so the panel opens at once. Any other status sends
     * command 0 with the device id and starts a WaitSettigs poll that calls
     * _innerOpenUserCenterPanel once the status turns 2.
     */
    public static void OpenUserCenterPanel() {
        try {
            if(MarsDefine.CLIENT_SETTING_STATUS != 2){
                NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 0, new String[]{LoginMgr.Instance().GetDeviceID()});
                // Instance() is used only to reach the class. The target is looked up with no
                // parameter types, so _innerOpenUserCenterPanel must stay public, static and
                // parameterless for the later invoke to work.
                WaitSettigs.Instance(Instance().getClass().getMethod("_innerOpenUserCenterPanel")).execute();
            }
            else{
                _innerOpenUserCenterPanel();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns silently when LoginMgr has no saved login info. Otherwise it compares the stored
     * accept times for the privacy policy and the user rules (0 when never stored) with the
     * current agreement times.
     */
    public static void _innerOpenUserCenterPanel() {
        if (!LoginMgr.Instance().HasInfoForLogin())
        {
            return;
        }

        LoginMgr.Instance().SetIsUJLoginUI(true);

        long privacyTime = AccountPrefs.getInstance(LoginMgr.Instance().GetPlayerID()).getPrivacyUpdateTime(0L);
        long userTime = AccountPrefs.getInstance(LoginMgr.Instance().GetPlayerID()).getUserRuleUpdateTime(0L);
        // Is 1 only when privacy asking is enabled and the stored time is earlier than the current
        // one. For example, stored 0 and current 100 give 1, while stored 100 and current 100 give
        // 0.
        final int userShowPrivacy = UjTools.IsAskPrivacyEnabled() && privacyTime < UJConfirmAgreement.getInstance().getPrivacyUpdateTime() ? 1 : 0;
        // This inverts the privacy test, so it is 1 only when user-rule asking is enabled and
        // userTime is strictly below the rule time. With asking disabled it is always 0, whatever
        // the times are.
        final int userShowUserCenter = !UjTools.IsAskUserRuleEnabled() || userTime >= UJConfirmAgreement.getInstance().getUserRuleUpdateTime() ? 0 : 1;

        if (userShowPrivacy == 1 || userShowUserCenter == 1){
            UjLog.LogDebug("_innerOpenUserCenterPanel, need reconfirm agreement.");
            // When either flag is set, the panel is not opened here. Instead the pending action is
            // recorded on UJConfirmAgreement and command 40 is sent with no arguments.
            UJConfirmAgreement.getInstance().setAction(UJConfirmAgreement.ActionConfirmAgreement.ACTION_AGREEMENT_OPEN_USER_CENTER_PANEL);

            NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 40, null);
        } else{
            // Both agreements are up to date or not asked for, so the user-center frame opens
            // directly.
            MarsViewManager.getInstance().replaceFrame(111);
        }
    }

    /**
     * Unlike OpenUserCenterPanel, this splits the status three ways. 0 requests settings and
     * waits, 1 does nothing at all, and anything else opens straight away. A WaitSettigs timeout
     * sets the status back to 0, so a later call will request again.
     */
    public static void OpenLoginAccountPanel() {
        try {
            if(MarsDefine.CLIENT_SETTING_STATUS == 0){
                NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 0, new String[]{LoginMgr.Instance().GetDeviceID()});
                WaitSettigs.Instance(Instance().getClass().getMethod("_innerOpenLoginAccountPanel")).execute();
            }
            else if(MarsDefine.CLIENT_SETTING_STATUS == 1){

            }
            else{
                _innerOpenLoginAccountPanel();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether the settings-complete message has been handled at least once. The panel
     * openers do not read it.
     */
    public static boolean IsGetSettingComplete()
    {
        return settingComplete;
    }

    /**
     * With scoped storage, no storage permission is needed, so the login UI opens at once.
     * Otherwise the permission flow runs on the UI thread, because it shows dialogs.
     */
    public static void _innerOpenLoginAccountPanel() {
        if (UjTools.IsUseScopedStorage()){
            OpenLoginUIProcess();
        }else{
            MarsMain.Instance().GetActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runtime permission prompts apply only from API 23 on. Older devices skip to
                    // the direct open at the end of run().
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        // Each callback sets PERMISSION_REQUEST_STATUS back to 0. Without that,
                        // the status-2 guard below would block every later attempt.
                        PermissionManager.PermissionRequestCallbacks callbacks = new PermissionManager.PermissionRequestCallbacks()
                        {

                            public void OnCancel(String[] permissions)
                            {
                                UjLog.LogInfo("permission request OnCancel");
                                PermissionManager.PERMISSION_REQUEST_STATUS = 0;
                                // Cancel starts over through OpenLoginAccountPanel, which checks
                                // the settings status again and, if permissions are still missing,
                                // brings the explanation dialog back.
                                OpenLoginAccountPanel();
                            }

                            public void OnConfirm(String[] permissions)
                            {
                                UjLog.LogInfo("permission request OnConfirm");
                                PermissionManager.PERMISSION_REQUEST_STATUS = 0;
                                // The permissions were granted, so the login UI finally opens.
                                OpenLoginUIProcess();
                            }

                            // Denial does not open the login UI. It shows a dialog whose positive
                            // button opens the app's permission settings, and any other button
                            // just closes it.
                            public void OnDenied(String[] permissions)
                            {
                                PermissionManager.PERMISSION_REQUEST_STATUS = 0;

                                //Some permissions have been denied
                                UjMaterialAlertDialog.AlertDialogEvent listener = new UjMaterialAlertDialog.AlertDialogEvent()
                                {
                                    @Override
                                    public void onClickEvent(UjMaterialAlertDialog.ButtonType buttonType)
                                    {
                                        if(buttonType == UjMaterialAlertDialog.ButtonType.Positive){
                                            PermissionManager.Instance().OpenPermissionSetting();
                                        }
                                    }
                                };

                                String message = UjTools.GetStringResource("gotopermissionsetting");

                                UjMaterialAlertDialog.getInstance().createPermissionDialog(message, listener).show();
                            }
                        };

                    // Permissions still missing: show the explanation dialog at most once, then
                    // return without opening the login UI.
                    if (!PermissionManager.Instance().CheckPermissions(storagePermissions))
                    {
                        // A dialog already on screen, or status 2, means a prompt is pending.
                        // Returning here stops a second dialog from stacking on top.
                        if(UjMaterialAlertDialog.getInstance().isShowing() || PermissionManager.PERMISSION_REQUEST_STATUS == 2){
                            return;
                        }

                        // This always holds here, because the previous check returned in the
                        // opposite case.
                        if(!UjMaterialAlertDialog.getInstance().isShowing() && PermissionManager.PERMISSION_REQUEST_STATUS != 2){
                            UjMaterialAlertDialog.AlertDialogEvent listener = new UjMaterialAlertDialog.AlertDialogEvent()
                            {
                                @Override
                                public void onClickEvent(UjMaterialAlertDialog.ButtonType buttonType)
                                {
                                    if(buttonType == UjMaterialAlertDialog.ButtonType.Positive){
                                        // Only the positive button goes on to the system
                                        // permission request, handing over the callbacks defined
                                        // above.
                                        PermissionManager.Instance().RequestPermissions(storagePermissions, callbacks, true);
                                    }
                                    else{
                                        // Any other button clears the pending status, so the next
                                        // call can prompt again. The login UI stays closed.
                                        PermissionManager.PERMISSION_REQUEST_STATUS = 0;
                                    }
                                }
                            };

                            String message = UjTools.GetStringResource("needpermission");

                            UjMaterialAlertDialog.getInstance().createPermissionDialog(message, listener).show();
                            // Set after show(), it marks the prompt as pending until a button or a
                            // permission callback resets it to 0.
                            PermissionManager.PERMISSION_REQUEST_STATUS = 2;
                        }
                        return;
                    }
                    // All storage permissions are already granted.
                    OpenLoginUIProcess();
                    return;
                    }
                    // Pre-API-23 path, where permissions are granted at install and no prompt is
                    // needed.
                    OpenLoginUIProcess();
                }
            });
        }
    }

    /**
     * Always uses frame 114, unlike OpenLoginUIProcess, which picks between frames by
     * CLIENT_UI_TYPE.
     */
    public static void OpenLoginPasswordPanel() {
        LoginMgr.Instance().SetIsUJLoginUI(true);

        MarsViewManager.getInstance().replaceFrame(114);
    }

    /**
     * Flags the UI-driven login flow before MailVerify switches views.
     */
    public static void OpenMailVertifyPanel()
    {
        LoginMgr.Instance().SetIsUJLoginUI(true);

        MailVerify.Instance().SwitchToView();
    }

    /**
     * Same pattern as the mail flow, using TelephoneVerify.
     */
    public static void OpenTelephoneVertifyPanel()
    {
        LoginMgr.Instance().SetIsUJLoginUI(true);

        TelephoneVerify.Instance().SwitchToView();
    }

    /**
     * Flags the UI-driven flow and shows frame 119.
     */
    public static void OpenModifyPasswordPanel()
    {
        LoginMgr.Instance().SetIsUJLoginUI(true);

        MarsViewManager.getInstance().replaceFrame(119);
    }

    /**
     * Reads the user-rule URL for the SDK language. An empty result only logs a warning. Otherwise
     * OpenURL is called with hide_bar false, which gives the view_webview_notitle layout and an
     * empty title.
     */
    public static void OpenReadmePanel()
    {
        String url = SettingsPrefs.getInstance().getUserRule(UjTools.GetSDKLanguage());
        if (url == ""){
            UjLog.LogWarn("URL invalid.");
        }
        else {
            UjLog.LogDebug("OpenUserRulePanel , url :" + url);
            OpenURL(url, false, "");
        }
    }

    /**
     * Passes the four values to frame 115 in the order isBack, isClose, title, url, and the frame
     * reads them by that position.
     */
    public static void OpenReadmePanel(boolean isBack, boolean isClose, String title, String url)
    {
        LoginMgr.Instance().SetIsUJLoginUI(true);
        MarsViewManager.getInstance().replaceFrameWith(115, new Object[]{isBack, isClose, title, url});
    }

    /**
     * Forwards to LoginMgr. The reply presumably returns as message id 26 via
     * MsgProcessReplyUserRuleInfo, though that routing is not shown here.
     */
    public static void RequestUserRuleInfo()
    {
        LoginMgr.Instance().RequestUserRuleStatusOuter();
    }

    /**
     * The flag is set before the null check, so IsGetSettingComplete returns true even when no
     * Callback is installed to hear about it.
     */
    public static void MsgProcessDelegateGetSettingComplete(String[] data){
        settingComplete = true;
        if (Callback == null) {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for MarsPlatform.Callback MsgProcessDelegateGetSettingComplete");
        } else {
            Callback.doMsgProcessGetSettingComplete(data);
        }
    }
    /**
     * Forwards the relogin message unchanged.
     */
    public static void MsgProcessDelegateNeedRelogin(String[] data){
        if (Callback == null) {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for MarsPlatform.Callback MsgProcessDelegateNeedRelogin");
        } else {
            Callback.doMsgProcessNeedRelogin(data);
        }
    }
    /**
     * data[0] must be an integer string: "1" selects success, and any other integer, such as "0",
     * selects failure. Null, empty or non-numeric data throws, and under DoMessageProcess that is
     * only printed.
     */
    public static void MsgProcessDelegateVoicePersonalUploadResult(String[] data){
        if (Callback == null) {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for MarsPlatform.Callback doMsgProcessVoicePersonalUploadSuccess/Fail");
        } else {
            // The full array goes to either callback. For example, {"0","13"} from a failed
            // personal-key check reaches the Fail method with the code still in data[1].
            int result = Integer.parseInt(data[0]);
            if( result == 1)
            {
                Callback.doMsgProcessVoicePersonalUploadSuccess(data);
            }
            else{
                Callback.doMsgProcessVoicePersonalUploadFail(data);
            }
        }
    }
    /**
     * Forwards the unbind result unchanged.
     */
    public static void MsgProcessDelegateUnBindSuccess(String[] data){
        if (Callback == null) {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for MarsPlatform.Callback MsgProcessDelegateUnBindSuccess");
        } else {
            Callback.doMsgProcessDelegateUnBindSuccess(data);
        }
    }
    /**
     * Forwards the clear-user-info message unchanged.
     */
    public static void MsgProcessClearUserInfo(String[] data){
        if (Callback == null) {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for MarsPlatform.Callback doMsgProcessClearUserInfo");
        } else {
            Callback.doMsgProcessClearUserInfo(data);
        }
    }
    /**
     * Forwards the web-URL reply unchanged.
     */
    public static void MsgProcessGetUJWebURL(String[] data){
        if (Callback == null) {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for MarsPlatform.Callback MsgProcessGetUJWebURL/Fail");
        } else {
            Callback.doMsgProcessGetUJWebURL(data);
        }
    }
    /**
     * Forwards unchanged. The host decides how to react to updated user rules.
     */
    public static void MsgProcessUserRuleNeedUpdate(String[] data){
        if (Callback == null) {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for MarsPlatform.Callback MsgProcessUserRuleNeedUpdate/Fail");
        } else {
            Callback.doMsgProcessUserRuleNeedUpdate(data);
        }
    }
    /**
     * Same data[0] == 1 rule as the voice upload. Early failures from UploadMessageImage arrive
     * here as {"0", code}.
     */
    public static void MsgProcessImageMessageUploadResult(String[] data){
        if (Callback == null) {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for MarsPlatform.Callback doMsgProcessImageMessageUploadSuccess/Fail");
        } else {
            int result = Integer.parseInt(data[0]);
            if( result == 1)
            {
                Callback.doMsgProcessImageMessageUploadSuccess(data);
            }
            else{
                Callback.doMsgProcessImageMessageUploadFail(data);
            }
        }
    }
    /**
     * Same success rule. This receives the early failures sent by UploadPersonalImage and
     * UploadRecentImage.
     */
    public static void MsgProcessImagePersonalUploadResult(String[] data){
        if (Callback == null) {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for MarsPlatform.Callback doMsgProcessImagePersonalUploadSuccess/Fail");
        } else {
            int result = Integer.parseInt(data[0]);
            if( result == 1)
            {
                Callback.doMsgProcessImagePersonalUploadSuccess(data);
            }
            else{
                Callback.doMsgProcessImagePersonalUploadFail(data);
            }
        }
    }
    /**
     * Forwards the permission-denied message for voice unchanged.
     */
    public static void MsgProcessVoicePermissionDeny(String[] data){
        if (Callback == null) {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for MarsPlatform.Callback doMsgProcessVoicePermissionDeny");
        } else {
            Callback.doMsgProcessVoicePermissionDeny(data);
        }
    }
    /**
     * Forwards the user's cancellation of the voice permission prompt unchanged.
     */
    public static void MsgProcessUserCancelVoicePermission(String[] data){
        if (Callback == null) {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for MarsPlatform.Callback doMsgProcessUserCancelVoicePermission");
        } else {
            Callback.doMsgProcessUserCancelVoicePermission(data);
        }
    }
    /**
     * Forwards the login-view-close message unchanged.
     */
    public static void MsgProcessLoginViewClose(String[] data){
        if (Callback == null) {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for MarsPlatform.Callback doMsgProcessLoginViewClose");
        } else {
            Callback.doMsgProcessLoginViewClose(data);
        }
    }
    /**
     * Forwards playback completion unchanged.
     */
    public static void MsgProcessVoicePlayComplete(String[] data){
        if (Callback == null) {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for MarsPlatform.Callback doMsgProcessVoicePlayComplete");
        } else {
            Callback.doMsgProcessVoicePlayComplete(data);
        }
    }
    /**
     * Forwards playback errors unchanged.
     */
    public static void MsgProcessVoicePlayError(String[] data){
        if (Callback == null) {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for MarsPlatform.Callback doMsgProcessVoicePlayError");
        } else {
            Callback.doMsgProcessVoicePlayError(data);
        }
    }
    /**
     * Forwards recording completion unchanged. Uploading is governed separately by the autoUpload
     * flag given to VoiceRecorder.
     */
    public static void MsgProcessVoiceRecordComplete(String[] data){
        if (Callback == null) {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for MarsPlatform.Callback doMsgProcessVoiceRecordComplete");
        } else {
            Callback.doMsgProcessVoiceRecordComplete(data);
        }
    }
    /**
     * Receives the early failures from both RecordStart_SyncLock overloads. data[0] "1" selects
     * success, and any other integer selects failure.
     */
    public static void MsgProcessVoiceMessageUploadResult(String[] data){
        if (Callback == null) {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for MarsPlatform.Callback doMsgProcessVoicePersonalUploadSuccess/Fail");
        } else {
            int result = Integer.parseInt(data[0]);
            if( result == 1)
            {
                Callback.doMsgProcessVoiceMessageUploadSuccess(data);
            }
            else{
                Callback.doMsgProcessVoiceMessageUploadFail(data);
            }
        }
    }
    /**
     * Forwards replies to the extra-protocol commands unchanged.
     */
    public static void MsgProcessAdditionalProtocol(String[] data){
        if (Callback == null) {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for MarsPlatform.Callback doMsgProcessDelegateAdditionalProtocol");
        } else {
            Callback.doMsgProcessDelegateAdditionalProtocol(data);
        }
    }
    /**
     * Forwards the bind result unchanged.
     */
    public static void MsgProcessDelegateBindSuccess(String[] data){
        if (Callback == null) {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for MarsPlatform.Callback doMsgProcessDelegateBindSuccess");
        } else {
            Callback.doMsgProcessDelegateBindSuccess(data);
        }
    }
    /**
     * Forwards the password-modified result unchanged.
     */
    public static void MsgProcessPasswordModified(String[] data){
        if (Callback == null) {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for MarsPlatform.Callback doMsgProcessPasswordModified");
        } else {
            Callback.doMsgProcessPasswordModified(data);
        }
    }
    /**
     * Forwards the password-already-modified message unchanged.
     */
    public static void MsgProcessPasswordHadBeenModified(String[] data){
        if (Callback == null) {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for MarsPlatform.Callback doMsgProcessPasswordHadBeenModified");
        } else {
            Callback.doMsgProcessPasswordHadBeenModified(data);
        }
    }
    /**
     * Forwards the reply to RequestUserRuleInfo unchanged.
     */
    public static void MsgProcessReplyUserRuleInfo(String[] data){
        if (Callback == null) {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for MarsPlatform.Callback doMsgProcessPopupUserRule");
        } else {
            Callback.doMsgProcessReplyUserRuleInfo(data);
        }
    }

    /**
     * Looks up the handler for msgId and invokes it on the shared instance, which static handlers
     * simply ignore. An unknown id gives a null lookup, and the resulting NullPointerException is
     * caught and printed. Exceptions thrown inside a handler arrive wrapped in
     * InvocationTargetException and are printed too, so the caller never sees a failure.
     */
    public void DoMessageProcess(String msgId, String[] data) {
        try {
            // Wrapping in Object[] makes invoke receive the whole String[] as one argument.
            // Passing data directly would spread it into separate arguments and fail with an
            // argument-count error.
            Object[] arguments = new Object[]{data};
            msgHandlers4.get(msgId).invoke(MarsPlatform.Instance(), arguments);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Instance handlers like this need a receiver, which is why DoMessageProcess passes
     * MarsPlatform.Instance() and not null.
     */
    public void MsgProcessTest(String[] data) {
        if (Callback == null) {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for MarsPlatform.Callback doMsgProcessDelegateTest");
        } else {
            Callback.doMsgProcessDelegateTest(data);
        }
    }

    /**
     * Forwards the generic success message unchanged.
     */
    public void MsgProcessSuccess(String[] data) {
        if (Callback == null) {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for MarsPlatform.Callback doMsgProcessDelegateSuccess");
        } else {
            Callback.doMsgProcessDelegateSuccess(data);
        }
    }

    /**
     * Forwards the generic error message unchanged.
     */
    public void MsgProcessError(String[] data) {
        if (Callback == null) {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for MarsPlatform.Callback doMsgProcessDelegateError");
        } else {
            Callback.doMsgProcessDelegateError(data);
        }
    }

    /**
     * Forwards network errors unchanged.
     */
    public void MsgProcessNetError(String[] data) {
        if (Callback == null) {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for MarsPlatform.Callback doMsgProcessDelegateNetError");
        } else {
            Callback.doMsgProcessDelegateNetError(data);
        }
    }

    /**
     * Forwards the sync result unchanged.
     */
    public void MsgProcessSyncPGSDataResult(String[] data) {
        if (Callback == null) {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for MarsPlatform.Callback doMsgProcessSyncPGSDataResult");
        } else {
            Callback.doMsgProcessSyncPGSDataResult(data);
        }
    }

    /**
     * Forwards account deletion to the host.
     */
    public void MsgProcessAccountDeleted(String[] data) {
        if (Callback == null) {
            UjLog.LogErr("[Interface not implement exception] Please implement an instance for MarsPlatform.Callback doMsgProcessSyncPGSDataResult");
        } else {
            Callback.doMsgProcessAccountDeleted(data);
        }
    }

    /**
     * Writes a global flag in MarsDefine, which is read elsewhere.
     */
    public static void UseSystemData(boolean use){
        MarsDefine.USE_SYSTEM_DATA = use;
    }

    /**
     * When not logged in, it stores the news action and starts a hashed-account-id login instead
     * of opening anything. When logged in, an empty NEWS_URL goes to StartUJWeb with an empty URL
     * and "2". Otherwise it opens NEWS_URL through OpenURL with hide_bar true and the title of
     * user-center item 2.
     */
    public static void OpenNewsPanel(){
        LoginMgr.Instance().SetIsUJLoginUI(true);

        if (LoginMgr.Instance().GetLoginState().equals(LoginMgr.LoginState.NOT_LOGIN)) {
            LoginMgr.Instance().SetActionAfterLogin(LoginMgr.ActionAfterLogin.ACTION_OPEN_NEWS);
            LoginMgr.Instance().LoginByHashAccountId();
        } else {
            String platformName = LoginMgr.Instance().getPlatformDisplayName(LoginMgr.Instance().GetLastLoginPlatformType());
            String url = "";
            if(MarsDefine.NEWS_URL.equals("")){
                PribevanPlatform.StartUJWeb(platformName, url, "2", "");
            }
            else{
                SingleUserCenterItem uc_item = new SingleUserCenterItem(2);
                String title = uc_item.getMenuTitle();
                OpenURL(MarsDefine.NEWS_URL, true, title);
            }
        }
    }

    public static void OpenFanPagePanel(){
        LoginMgr.Instance().SetIsUJLoginUI(true);
        MarsViewManager.getInstance().replaceFrame(124);
    }

    /**
     * Follows the same logic as OpenNewsPanel, with the FAQ action, FAQ_URL, "8" for StartUJWeb
     * and user-center item 5 for the title.
     */
    public static void OpenFaqPanel(){
        LoginMgr.Instance().SetIsUJLoginUI(true);

        if (LoginMgr.Instance().GetLoginState().equals(LoginMgr.LoginState.NOT_LOGIN)) {
            LoginMgr.Instance().SetActionAfterLogin(LoginMgr.ActionAfterLogin.ACTION_OPEN_FAQ);
            LoginMgr.Instance().LoginByHashAccountId();
        } else {
            String platformName = LoginMgr.Instance().getPlatformDisplayName(LoginMgr.Instance().GetLastLoginPlatformType());
            String url = "";
            if(MarsDefine.FAQ_URL.equals("")){
                PribevanPlatform.StartUJWeb(platformName, url, "8", "");
            }
            else{
                SingleUserCenterItem uc_item = new SingleUserCenterItem(5);
                String title = uc_item.getMenuTitle();
                OpenURL(MarsDefine.FAQ_URL, true, title);
            }
        }
    }

    /**
     * Flags the UI-driven flow and shows frame 122.
     */
    public static void OpenPlatformBindingPanel(){
        LoginMgr.Instance().SetIsUJLoginUI(true);

        MarsViewManager.getInstance().replaceFrame(122);
    }

    /**
     * hide_bar true selects the view_webview_embedded layout, and false selects
     * view_webview_notitle. Both go through openWebView, which carries the title unchanged.
     */
    public static void OpenURL(String url, boolean hide_bar, String title){
        if(hide_bar == true){
            openWebView(url, title, "view_webview_embedded");
        }
        else{
            openWebView(url, title, "view_webview_notitle");
        }
    }

    /**
     * Same flow as the no-argument OpenReadmePanel, but with the privacy-policy URL for the SDK
     * language.
     */
    public static void OpenPrivacyPanel(){
        String url = SettingsPrefs.getInstance().getPrivacyPolicy(UjTools.GetSDKLanguage());
        if (url == ""){
            UjLog.LogWarn("URL invalid.");
        }
        else{
            UjLog.LogDebug("OpenPrivacyPanel , url :"+url);
            OpenURL(url, false, "");
        }
    }

    /**
     * Full-screen counterpart of OpenURL: true selects view_webview_fullscreen and false selects
     * view_webview_fullscreen_notitle.
     */
    public static void OpenURLwithFullScreen(String url, boolean hide_bar, String title){
        if(hide_bar == true){
            openWebView(url, title, "view_webview_fullscreen");
        }
        else{
            openWebView(url, title, "view_webview_fullscreen_notitle");
        }
    }

    /**
     * Every in-app web view goes to frame 120 with url, title and layout name, in that order.
     */
    private static void openWebView(String url, String title, String webView_type)
    {
        MarsViewManager.getInstance().replaceFrameWith(120,new Object[]{url, title, webView_type});
    }

    /**
     * Hands the URL to an ACTION_VIEW intent, so whichever app the system picks opens it. This
     * runs on the UI thread because it starts an activity.
     */
    public static void OpenURLWithSystemBrowser(final String url){
        MarsMain.Instance().GetActivity().runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                MarsMain.Instance().GetActivity().startActivity(intent);
            }
        });
    }

    /**
     * Delegates to AdvertisingIdManager. This class adds no caching of its own.
     */
    public static String GetAdvertisingId(){
        return AdvertisingIdManager.getInstance().getAdvertisingId();
    }

    /**
     * Delegates the reset to AdvertisingIdManager.
     */
    public static void ResetAdvertisingId(){
        AdvertisingIdManager.getInstance().reset();
    }

    /**
     * Reports AdvertisingIdManager's tracking-enabled state.
     */
    public static boolean IsEnabledAdvertisingId(){
        return AdvertisingIdManager.getInstance().isAdTrackingEnabled();
    }

    /**
     * Posts the open-main-frame message to the plugin with no data.
     */
    public static void UnityFC_OpenMainFrame(){
        PluginBase.Instance().SendMessageToPlugin(UnityPlugin.MESSAGE_OPEN_MAIN_FRAME, null);
    }

    /**
     * Unlike the static variant, this bypasses the plugin and sends message 0 straight to the view
     * manager.
     */
    public void UnityFC_OpenMainFrame2(){
        MarsViewManager.getInstance().sendMessage(0, (String[]) null);
    }

    /**
     * Posts the open-web-frame message to the plugin with no data.
     */
    public static void UnityFC_OpenWebFrame(){
        PluginBase.Instance().SendMessageToPlugin(UnityPlugin.MESSAGE_OPEN_WEB_FRAME, null);
    }

    public static void TouchStartTesting(){
    }

    public static void _innerTouchStartTesting() {
    }

    /**
     * Checks run in a fixed order: an environment mismatch reports {"0","14"}, and an empty
     * session key reports {"0","7"}. Only after both pass is the recorder set to mode 2 with blank
     * personal info and started with duration 0. Early failures go through SendMessage and come
     * back to the Fail callback.
     */
    public static void RecordStart_SyncLock(boolean autoUpload)
    {
        if (!DSSManager.Instance().CheckEnvironmentSettingMatch())
        {
            MarsMain.Instance().SendMessage("1", MARS_PLATFORM_MSG_VOICE_MESSAGE_UPLOAD_RESULT, new String[]{"0", "14"});
        }
        else
        {
            if (DSSManager.Instance().GetSessionKey().equals(""))
            {
                MarsMain.Instance().SendMessage("1", MARS_PLATFORM_MSG_VOICE_MESSAGE_UPLOAD_RESULT, new String[]{"0", "7"});
            }
            else
            {
                // The recorder settings must be applied before CheckPermissionAndRecordStart,
                // which is the call that actually starts recording.
                VoiceRecorder.Instance().SetAutoUpload(autoUpload);
                VoiceRecorder.Instance().SetRecordMode(2);
                VoiceRecorder.Instance().SetPersonalVoiceInfo("", "", 0);
                VoiceRecorder.Instance().CheckPermissionAndRecordStart(0);
            }
        }
    }

    /**
     * Identical to the single-argument overload, except that the caller's duration goes to
     * CheckPermissionAndRecordStart in place of 0.
     */
    public static void RecordStart_SyncLock(int duration, boolean autoUpload)
    {
        if (!DSSManager.Instance().CheckEnvironmentSettingMatch())
        {
            MarsMain.Instance().SendMessage("1", MARS_PLATFORM_MSG_VOICE_MESSAGE_UPLOAD_RESULT, new String[]{"0", "14"});
        }
        else
        {
            if (DSSManager.Instance().GetSessionKey().equals(""))
            {
                MarsMain.Instance().SendMessage("1", MARS_PLATFORM_MSG_VOICE_MESSAGE_UPLOAD_RESULT, new String[]{"0", "7"});
            }
            else
            {
                VoiceRecorder.Instance().SetAutoUpload(autoUpload);
                VoiceRecorder.Instance().SetRecordMode(2);
                VoiceRecorder.Instance().SetPersonalVoiceInfo("", "", 0);
                VoiceRecorder.Instance().CheckPermissionAndRecordStart(duration);
            }
        }
    }

    /**
     * Adds a third check to the plain recording path: CheckUploadVoicePersonalKey(stageType) must
     * pass, or {"0","13"} is reported. It uses recorder mode 1 and stores memberId, extraInfo and
     * stageType, and every result id is the personal-upload one.
     */
    public static void RecordPersonalVoiceStart_SyncLock(String memberId, String extraInfo, int stageType, boolean autoUpload)
    {
        if (!DSSManager.Instance().CheckEnvironmentSettingMatch())
        {
            MarsMain.Instance().SendMessage("1", MARS_PLATFORM_MSG_VOICE_PERSONAL_UPLOAD_RESULT, new String[]{"0", "14"});
        }
        else
        {
            if (DSSManager.Instance().GetSessionKey().equals(""))
            {
                MarsMain.Instance().SendMessage("1", MARS_PLATFORM_MSG_VOICE_PERSONAL_UPLOAD_RESULT, new String[]{"0", "7"});
            }
            else
            {
                if (DSSManager.Instance().CheckUploadVoicePersonalKey(stageType))
                {
                    VoiceRecorder.Instance().SetAutoUpload(autoUpload);
                    VoiceRecorder.Instance().SetRecordMode(1);
                    VoiceRecorder.Instance().SetPersonalVoiceInfo(memberId, extraInfo, stageType);
                    VoiceRecorder.Instance().CheckPermissionAndRecordStart(0);
                }
                else
                {
                    MarsMain.Instance().SendMessage("1", MARS_PLATFORM_MSG_VOICE_PERSONAL_UPLOAD_RESULT, new String[]{"0", "13"});
                }
            }
        }
    }

    /**
     * Same as the four-argument overload, with an explicit duration in place of 0.
     */
    public static void RecordPersonalVoiceStart_SyncLock(String memberId, String extraInfo, int stageType, int duration, boolean autoUpload)
    {
        if (!DSSManager.Instance().CheckEnvironmentSettingMatch())
        {
            MarsMain.Instance().SendMessage("1", MARS_PLATFORM_MSG_VOICE_PERSONAL_UPLOAD_RESULT, new String[]{"0", "14"});
        }
        else
        {
            if (DSSManager.Instance().GetSessionKey().equals(""))
            {
                MarsMain.Instance().SendMessage("1", MARS_PLATFORM_MSG_VOICE_PERSONAL_UPLOAD_RESULT, new String[]{"0", "7"});
            }
            else
            {
                if (DSSManager.Instance().CheckUploadVoicePersonalKey(stageType))
                {
                    VoiceRecorder.Instance().SetAutoUpload(autoUpload);
                    VoiceRecorder.Instance().SetRecordMode(1);
                    VoiceRecorder.Instance().SetPersonalVoiceInfo(memberId, extraInfo, stageType);
                    VoiceRecorder.Instance().CheckPermissionAndRecordStart(duration);
                }
                else
                {
                    MarsMain.Instance().SendMessage("1", MARS_PLATFORM_MSG_VOICE_PERSONAL_UPLOAD_RESULT, new String[]{"0", "13"});
                }
            }
        }
    }

    /**
     * Delegates to VoiceRecorder.
     */
    public static void RecordStop_SyncLock()
    {
        VoiceRecorder.Instance().RecordStop_SyncLock();
    }

    /**
     * Delegates to VoiceRecorder.
     */
    public static void RecordCancel_SyncLock()
    {
        VoiceRecorder.Instance().RecordCancel_SyncLock();
    }

    /**
     * Delegates the upload of the last temporary recording to VoiceRecorder.
     */
    public static void UploadTemporaryVoice()
    {
        VoiceRecorder.Instance().UploadTemporaryVoice();
    }

    /**
     * After the environment and session checks, each buffer may be at most 300 * 1024 = 307200
     * bytes, so exactly 307200 passes and 307201 in either buffer reports {"0","10"}. The buffers
     * are stored on DSSManager before command 1 is sent, because the command itself carries only
     * the player id.
     */
    public static void UploadMessageImage(byte[] buffer, byte[] buffer2)
    {
        if (!DSSManager.Instance().CheckEnvironmentSettingMatch())
        {
            MarsMain.Instance().SendMessage("1", MARS_PLATFORM_MSG_IMAGE_MESSAGE_UPLOAD_RESULT, new String[]{"0", "14"});
        }
        else
        {
            if (DSSManager.Instance().GetSessionKey().equals(""))
            {
                MarsMain.Instance().SendMessage("1", MARS_PLATFORM_MSG_IMAGE_MESSAGE_UPLOAD_RESULT, new String[]{"0", "7"});
            }
            else
            {
                if (buffer.length > 300 * 1024 || buffer2.length > 300 * 1024)
                {
                    UjLog.LogWarn("image size over 300KB");
                    MarsMain.Instance().SendMessage("1", MARS_PLATFORM_MSG_IMAGE_MESSAGE_UPLOAD_RESULT, new String[]{"0", "10"});
                }
                else
                {
                    DSSManager.Instance().SetBuffer(buffer);
                    DSSManager.Instance().SetBuffer2(buffer2);
                    String memberId = LoginMgr.Instance().GetPlayerID();
                    NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.ImageMessageUploadAgent, 1, new String[]{memberId});
                }
            }

        }
    }

    /**
     * Uses the same checks and the same 307200-byte limit as UploadMessageImage, but with one
     * buffer. The command passes topic, memberId and extraInfo, while the image bytes travel
     * through DSSManager.SetBuffer.
     */
    public static void UploadPersonalImage(String topic, String memberId, String extraInfo, byte[] buffer)
    {
        if (!DSSManager.Instance().CheckEnvironmentSettingMatch())
        {
            MarsMain.Instance().SendMessage("1", MARS_PLATFORM_MSG_IMAGE_PERSONAL_UPLOAD_RESULT, new String[]{"0", "14"});
        }
        else
        {
            if (DSSManager.Instance().GetSessionKey().equals(""))
            {
                MarsMain.Instance().SendMessage("1", MARS_PLATFORM_MSG_IMAGE_PERSONAL_UPLOAD_RESULT, new String[]{"0", "7"});
            }
            else
            {
                if (buffer.length > 300 * 1024)
                {
                    UjLog.LogWarn("image size over 300KB");
                    MarsMain.Instance().SendMessage("1", MARS_PLATFORM_MSG_IMAGE_PERSONAL_UPLOAD_RESULT, new String[]{"0", "10"});
                }
                else
                {
                    DSSManager.Instance().SetBuffer(buffer);
                    NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.ImagePersonalUploadAgent, 1, new String[]{topic, memberId, extraInfo});
                }
            }
        }
    }

    /**
     * Uses the fixed topic "RecentImage" and otherwise goes through UploadPersonalImage.
     */
    public static void UploadRecentImage(String memberId, String extraInfo, byte[] buffer)
    {
        String topic = "RecentImage";
        UploadPersonalImage(topic, memberId, extraInfo, buffer);
    }

    /**
     * Delegates to DSSManager.
     */
    public static void StopAllPlayingFiles()
    {
        DSSManager.Instance().StopAllPlayingFiles();
    }

    /**
     * Delegates to DSSManager for the given file name.
     */
    public static boolean IsPlayingFile(String filename)
    {
        return DSSManager.Instance().IsPlayingFile(filename);
    }

    /**
     * Delegates to DSSManager for the given file name.
     */
    public static void StopPlayingFile(String filename)
    {
        DSSManager.Instance().StopPlayingFile(filename);
    }

    /**
     * Playback of the temporary recording is handled by DSSManager, while recording and upload go
     * through VoiceRecorder.
     */
    public static void PlayTemporaryVoice()
    {
        DSSManager.Instance().PlayTemporaryVoice();
    }

    /**
     * Delegates to DSSManager.
     */
    public static boolean IsPlayingTemporaryVoice()
    {
        return DSSManager.Instance().IsPlayingTemporaryVoice();
    }

    /**
     * Delegates to DSSManager.
     */
    public static void StopTemporaryVoice()
    {
        DSSManager.Instance().StopTemporaryVoice();
    }

    /**
     * Discards the temporary recording through VoiceRecorder.
     */
    public static void GiveUpTemporaryVoice()
    {
        VoiceRecorder.Instance().GiveUpTemporaryVoice();
    }

    /**
     * Does not play directly; it goes through DSSManager's permission check first.
     */
    public static void DownloadAndPlayFile(String filename)
    {
        DSSManager.Instance().CheckPermissionAndPlay(filename);
    }

    /**
     * Sends command 3 to the game agent with an empty argument array, and logs at error level so
     * the call stands out in logs.
     */
    public static void WebBillingTest_SendTradeData(){
        UjLog.LogErr("!!!!! WebBillingTest_SendTradeData");
        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.GameAgent, 3, new String[]{});
    }

    /**
     * Passes index and param through unchanged to command 999 on the Mars agent. The game and API
     * variants below differ only in the agent id.
     */
    public static void AdditionalMarsProtocol(int index, String[] param){
        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 999, index, param);
    }

    /**
     * Same as AdditionalMarsProtocol, but sent to the game agent.
     */
    public static void AdditionalGameProtocol(int index, String[] param){
        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.GameAgent, 999, index, param);
    }

    /**
     * Same as AdditionalMarsProtocol, but sent to the API agent.
     */
    public static void AdditionalApiProtocol(int index, String[] param){
        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.ApiAgent, 999, index, param);
    }

    public static String GetEnvironment(){
        return MarsDefine.ENVIRONMENT_TYPE;
    }

    /**
     * Sets the UI-login flag to false, the opposite of the panel openers, because the change is
     * driven by code and not through the login screens.
     */
    public static void ModifyMarsPassword(String orgPassword, String newPassword){
        LoginMgr.Instance().SetIsUJLoginUI(false);
        LoginMgr.Instance().ModifyMarsPassword(newPassword, newPassword);
    }

    /**
     * Reads the recorder's volume. GetMAXVolume gives its upper bound.
     */
    public static int GetVolume() {
        return VoiceRecorder.Instance().GetVolume();
    }

    public static void SetVolume(int volume) {
        VoiceRecorder.Instance().SetVolume(volume);
    }

    /**
     * Sets playback volume on VoicePlayer as a percent, separate from the recorder volume above.
     */
    public static void SetVoiceVolume(int volume) {
        VoicePlayer.setVolumePercent(volume);
    }

    public static int GetMAXVolume() {
        return VoiceRecorder.Instance().GetMAXVolume();
    }

    /**
     * Delegates to VoiceRecorder.
     */
    public static void AdjustVolumeShowUI() {
        VoiceRecorder.Instance().AdjustVolumeShowUI();
    }

    /**
     * Delegates to DSSManager.
     */
    public static void SetEnableMultiVoicePlayer(boolean enable) {
        DSSManager.Instance().SetEnableMultiVoicePlayer(enable);
    }

    /**
     * Stores a key-value pair in SystemSetting.
     */
    public static void SetValue_SystemSetting(String key, String value) {
        SystemSetting.getInstance().setValue(key, value);
    }

    /**
     * Reads a value from SystemSetting by key.
     */
    public static String GetValue_SystemSetting(String key) {
        return SystemSetting.getInstance().getValue(key);
    }

    /**
     * Background task that polls MarsDefine.CLIENT_SETTING_STATUS every 200 ms for up to 10 s.
     * Afterwards it either invokes the stored opener or, on timeout, sets the status back to 0.
     */
    public static class WaitSettigs extends ExecutorAsyncTask<Void, Void, Void> {


        /**
         * Holds the most recent task and is cleared in onPostExecute. Nothing reads it to prevent
         * two polls from running at the same time.
         */
        private static WaitSettigs instance;

        /**
         * 10000 ms. The loop checks the timeout before each sleep, so after 50 sleeps of 200 ms
         * elapsedMillis is 10000 and the loop breaks.
         */
        private final int timeoutMillis = 1000 * 10;
        /**
         * Counts requested sleep time, not wall-clock time, and starts at 0 for each new task.
         */
        private int elapsedMillis;
        private int intervalMillis = 200;
        private Method method;

        public WaitSettigs(Method method) {
            this.method = method;
            elapsedMillis = 0;
        }

        /**
         * Both branches build a new task, so each call gets a fresh one with elapsedMillis 0, and
         * it replaces the static reference.
         */
        public static WaitSettigs Instance(Method method) {
            instance = instance == null ? new WaitSettigs(method) : new WaitSettigs(method);
            return instance;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Reads the static status written elsewhere. The loop ends as soon as the status is 2,
            // or when the timeout is reached.
            while(MarsDefine.CLIENT_SETTING_STATUS != 2) {
                if (elapsedMillis >= timeoutMillis) {
                    break;
                }

                try {
                    // The counter is bumped before sleeping, so an interrupted sleep still counts
                    // toward the timeout.
                    elapsedMillis = elapsedMillis + intervalMillis;
                    Thread.sleep(intervalMillis);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag. Later Thread.sleep calls then throw at once, so
                    // the loop quickly adds up to 10000 without waiting, unless the status turns 2
                    // first.
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // On timeout the status is set to 0 so the next open call requests settings again. On
            // success the stored opener runs.
            if(MarsDefine.CLIENT_SETTING_STATUS != 2) {
                MarsDefine.CLIENT_SETTING_STATUS = 0;
            } else {
                if(method != null) {
                    try {
                        // The stored methods are static and take no arguments, so the context
                        // passed as receiver is ignored. Failures are printed and the panel stays
                        // closed.
                        method.invoke(MarsMain.Instance().GetContext());
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            // Drops the method and the static reference once the task finishes, so finished tasks
            // are not kept alive.
            method = null;
            instance = null;
        }
    }
}
