/*
 * Builds encrypted requests and processes batched server replies for one network task.
 * getTransmitData adds the pass key, bundle version and name, OS type and setting version to the
 * request JSON, then encrypts and URL-encodes it into a form body. When the task completes,
 * handleComplete hides the wait dialog unless silent and passes the encrypted reply to
 * handleBatchReply, which decrypts it and walks the items under SVRCB, dispatching on each item's
 * reply code. Most codes update process-wide state such as the pass key, MarsDefine and
 * MarsDefines statics, SettingsPrefs, verification singletons and platform profiles. The code held
 * in fallbackReplyCode, code 1251 and, if enabled, unrecognised codes reach the subclass through
 * notifyReply and onComplete.
 */
package com.pribevan.mars.core.net;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.MarsDefines;
import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.cast.ShareManager;
import com.pribevan.mars.core.common.MarsPrefs;
import com.pribevan.mars.core.common.cast.AccountPrefs;
import com.pribevan.mars.core.common.cast.SettingsPrefs;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgressManager;
import com.pribevan.mars.mail.MailVerify;
import com.pribevan.mars.mail.MoJoyMailVerify;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.marsagent.MarsAgentResponseHandler;
import com.pribevan.mars.platform.FacebookPlatform;
import com.pribevan.mars.platform.GooglePlatform;
import com.pribevan.mars.platform.TwitterPlatform;
import com.pribevan.mars.twitter.TwitterManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BatchReplyHandler extends NetTaskHandlerBase {
    /**
     * Holds the reply item most recently routed to the subclass. It is set before notifyReply on
     * the fallback and keepUnhandledReply paths, but not on the 1251 path, so there onComplete
     * sees the earlier value or null.
     */
    public JSONObject lastReplyData;
    protected int requestCode = -99;
    /**
     * Reply code whose item is stored in lastReplyData and delivered to the subclass. It defaults
     * to -999, and subclasses set it to the code they expect. The chain in handleBatchReply tests
     * it only after codes 51, 12 and 1251, so a value equal to one of those takes the earlier
     * branch instead.
     */
    protected int fallbackReplyCode = 999 * -1;
    /**
     * When true, an item whose code matches no branch in handleBatchReply is delivered to the
     * subclass rather than ignored.
     */
    protected boolean keepUnhandledReply;

    public BatchReplyHandler(int pAgentType) {
        super(pAgentType);
    }

    @Override
    public void handleComplete() {
        // Dismisses the progress dialog before parsing, so it is hidden even if a handler below
        // throws.
        if (!silent) {
            WaitProgressManager.Instance().Dismiss(0);
        }
        // Passes the raw reply held in url. handleBatchReply then replaces url with the decrypted
        // text.
        this.handleBatchReply(url);
    }

    /**
     * Hands the reply found for this handler (lastReplyData) to the subclass.
     */
    protected void notifyReply() {
        onComplete();
    }

    /**
     * The caller's object is changed in place: the five add* calls insert their fields into it
     * before it is serialised, so the logged request and the encrypted payload both include them.
     */
    public String getTransmitData(JSONObject jObj_pData) {
        addPassKey(jObj_pData);
        addBundleVersion(jObj_pData);
        addBundleName(jObj_pData);
        addOsType(jObj_pData);
        addSettingVersion(jObj_pData);
        String str_reqData = jObj_pData.toString();
        UjLog.LogInfo("ReqData : " + str_reqData);
        // The body has the form "p=<URL-encoded encrypted JSON>&e=<URL-encoded proto string>". If
        // encoding throws after "p=" has been appended, the partial text is still returned and the
        // message is stored in exception.
        StringBuilder output = new StringBuilder("");
        try {
            output.append("p=");
            output.append(URLEncoder.encode(NetworkDefine.En_EncryptString(str_reqData),
                    "UTF-8"));
            output.append("&e=");
            output.append(URLEncoder.encode(NetworkDefine.En_ProtoString(),
                    "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            exception = "LoginByHashedAccountIdHandler GetTransmitData UnsupportedEncodingException=" + e.toString();
            System.out.println("LoginByHashedAccountIdHandler GetTransmitData UnsupportedEncodingException=" + e.toString());
        }
        return output.toString();
    }

    public void handleBatchReply(String pr_data) {
        // Decrypts the reply and overwrites the url field with the plain JSON, which later code
        // and logs read.
        url = NetworkDefine.Decrypt_Reply(pr_data);
        UjLog.LogInfo("DoHandleBatchReply : " + url);


        try {
            JSONObject jsoInstance = new JSONObject(url);
            // getJSONObject throws if SVRCB is missing or not an object. The catch at the end then
            // skips every item.
            JSONObject jsoSVRCB = jsoInstance.getJSONObject("SVRCB");

            // Items are handled in the iteration order of jsoSVRCB.keys(). A JSONException in any
            // branch leaves the loop, because the catch sits outside it, so the items after it are
            // not processed.
            Iterator<?> keys = jsoSVRCB.keys();
            while (keys.hasNext()) {
                String k = (String) keys.next();

                if (jsoSVRCB.has(k)) {
                    JSONObject jObj_replyItem = jsoSVRCB.getJSONObject(k);

                    //更新 PASS KEY
                    if (jObj_replyItem.getInt("reply") == 51) {
                        handlePassKey(jObj_replyItem);
                    } else if (jObj_replyItem.getInt("reply") == 12) {
                        // Status arrives as a string. A non-numeric value throws
                        // NumberFormatException, which the JSONException handler does not catch,
                        // so it propagates out of handleBatchReply.
                        int status = Integer.parseInt(jObj_replyItem.getString("status"));
                        // A nonzero status skips only the rest of this item; later reply items in
                        // SVRCB are still processed, and the client setting status is not set.
                        if (status != 0) continue;

                        //更新設定檔內容
                        if (jObj_replyItem.has("setting")) {
                            handleSetting(jObj_replyItem);
                        }
                        //更新功能選單
                        if (jObj_replyItem.has("menu")) {
                            handleMenu(jObj_replyItem);
                        }
                        //更新平台選單
                        if (jObj_replyItem.has("platform")) {
                            handlePlatformList(jObj_replyItem);
                        }
                        //更新管理對象
                        if (jObj_replyItem.has("management")) {
                            handleManagement(jObj_replyItem);
                        }
                        //更新粉絲團資訊
                        if (jObj_replyItem.has("fanpages")) {
                            handleFanPages(jObj_replyItem);
                        }
                        //更新社群媒體設定
                        if (jObj_replyItem.has("socialMedia")) {
                            JSONObject socialMedia = jObj_replyItem.getJSONObject("socialMedia");
                            // The whole socialMedia object goes to ShareManager unparsed.
                            ShareManager.getInstance().saveTargets(socialMedia);
                        }
                        //更新設定檔版本
                        if (jObj_replyItem.has("version")) {
                            SettingsPrefs.getInstance().setSettingVersion(jObj_replyItem.getLong("version"));
                        }
                        //更新SNS設定
                        if (jObj_replyItem.has("twitterSettings")) {
                            JSONObject twitterSettings = jObj_replyItem
                                    .getJSONObject("twitterSettings");
                            String tw_apiKey = twitterSettings.optString("apiKey", "");
                            String tw_apiKeySecret = twitterSettings.optString("apiKeySecret", "");
                            String tw_accessToken = twitterSettings.optString("accessToken", "");
                            String tw_accessTokenSecret = twitterSettings.optString(
                                    "accessTokenSecret", "");
                            // Missing credential fields become empty strings rather than causing
                            // an exception.
                            TwitterManager.getInstance().setCredentials(tw_apiKey,tw_apiKeySecret,tw_accessToken,tw_accessTokenSecret);
                        }
                        // 更新國碼表
                        if (jObj_replyItem.has("areaCodeList")) {
                            // The verify-data flag is set before handleAreaCodes parses the lists,
                            // so it stays true even if that parsing fails partway.
                            TelephoneVerify.Instance().SetServerVerifyDataStatus(true);
                            handleAreaCodes(jObj_replyItem);
                        }
                        //更新UI類型Type
                        if (jObj_replyItem.has("client_ui_type")) {
                            // optInt returns 0 when the value is not numeric.
                            MarsDefine.CLIENT_UI_TYPE = jObj_replyItem.optInt("client_ui_type");
                        }
                        //更新新的用戶協定網址
                        if (jObj_replyItem.has("UserRuleURLList")) {
                            handleUserRuleUrls(jObj_replyItem);
                        }
                        //更新新的隱私權政策網址
                        if (jObj_replyItem.has("PrivacyURLList")) {
                            handlePrivacyUrls(jObj_replyItem);
                        }
                        // This branch runs only for reply 12, so the test can succeed only when
                        // fallbackReplyCode is 12.
                        if (jObj_replyItem.getInt("reply") == fallbackReplyCode) {
                            lastReplyData = jObj_replyItem;
                            notifyReply();
                        }
                        // Marks the client settings as applied. It is reached only for status 0
                        // and only if none of the handlers above threw.
                        MarsDefine.CLIENT_SETTING_STATUS = 2;

                    } else if (jObj_replyItem.getInt("reply") == 1251) {
                        if (jObj_replyItem.has("PGS_Data")) {
                            handlePgsData(jObj_replyItem.getJSONObject("PGS_Data"));
                        }
                        // notifyReply runs without updating lastReplyData, so the subclass does
                        // not get this item through that field.
                        notifyReply();
                    } else if (jObj_replyItem.getInt("reply") == fallbackReplyCode) {
                        lastReplyData = jObj_replyItem;
                        notifyReply();
                    } else if (jObj_replyItem.getInt("reply") == NetworkDefine.SERVICEERROR_REPLY) {
                        // Error handling runs in three steps: the shared error handler reads the
                        // item, the subclass hook onServiceError runs, and any pending post-login
                        // action is cleared.
                        MarsAgentResponseHandler.handleReplyError(jObj_replyItem);
                        onServiceError();
                        LoginMgr.Instance().SetActionAfterLogin(LoginMgr.ActionAfterLogin.ACTION_NONE);
                    } else if (jObj_replyItem.getInt("reply") == 74) {
                        handleSnsData(jObj_replyItem);
                    } else if (jObj_replyItem.getInt("reply") == 89) {
                        handleTelephoneStatus(jObj_replyItem);
                    } else if (jObj_replyItem.getInt("reply") == 1221) {
                        updateMailVerify(jObj_replyItem);
                    } else if (jObj_replyItem.getInt("reply") == 1301) {
                        handleMoJoyMailVerify(jObj_replyItem);
                    } else if (keepUnhandledReply) {
                        lastReplyData = jObj_replyItem;
                        notifyReply();
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addBundleVersion(JSONObject jObj_pData) {
        try {
            // Every add* helper logs and swallows a put failure, so the request is still sent
            // without that field.
            jObj_pData.put("bundle_version", UjTools.GetBundleVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addSettingVersion(JSONObject jObj_pData) {
        try {
            jObj_pData.put("setting_version", SettingsPrefs.getInstance().getSettingVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addOsType(JSONObject jObj_pData) {
        try {
            // The OS type is a fixed value of 1 and does not depend on the running device.
            jObj_pData.put("os", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addBundleName(JSONObject jObj_pData) {
        try {
            jObj_pData.put("bundle_name", MarsMain.Instance().GetContext().getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addPassKey(JSONObject jObj_pData) {
        // The key field is added only when a pass key exists. The array form from
        // GetPassKey_JsonArray is sent, not the raw value.
        if (LoginMgr.Instance().GetPassKey() != null) {
            try {
                jObj_pData.put("keys", LoginMgr.Instance().GetPassKey_JsonArray());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void updateMailVerify(JSONObject jObj_replyItem) {
        MailVerify.Instance().UpdateStatusData(jObj_replyItem);
    }

    private void handleMoJoyMailVerify(JSONObject jObj_replyItem) {
        MoJoyMailVerify.Instance().UpdateStatusData(jObj_replyItem);
    }

    private void handleTelephoneStatus(JSONObject jObj_replyItem) {
        TelephoneVerify.Instance().UpdateStatusData(jObj_replyItem);
    }

    private void handlePassKey(JSONObject jObj_replyItem) {
        try {
            if (jObj_replyItem.has("keys")) {
                // Replaces the stored pass key with the string form of "keys". Items without
                // "keys" leave the current key unchanged.
                LoginMgr.Instance().SetPassKey(jObj_replyItem.getString("keys"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleSetting(JSONObject jObj_replyItem) {
        try {
            JSONObject jsoSetting = jObj_replyItem.getJSONObject("setting");

            Iterator<?> keys = jsoSetting.keys();
            while (keys.hasNext()) {
                String k = (String) keys.next();
                // Only the seven listed keys update MarsDefine statics. Other keys are ignored
                // here but still saved with the whole object below.
                switch (k) {
                    case "FanPageURL":
                        MarsDefine.FAN_PAGE_URL = jsoSetting.getString(k);
                        break;
                    case "NewsURL":
                        MarsDefine.NEWS_URL = jsoSetting.getString(k);
                        break;
                    case "FaqURL":
                        MarsDefine.FAQ_URL = jsoSetting.getString(k);
                        break;
                    case "PrivacyPolicy":
                        // getInt throws if the value is not numeric. That ends the loop, and
                        // setSettingData below is then skipped.
                        MarsDefine.ENABLE_ASK_PRIVACY = jsoSetting.getInt(k);
                        break;
                    case "TermsOfServices":
                        MarsDefine.ENABLE_ASK_USERRULE = jsoSetting.getInt(k);
                        break;
                    case "AgreementCountDown":
                        MarsDefine.AGREEMENT_COUNTDOWN = jsoSetting.getInt(k);
                        break;
                    case "MailVerifyCodeReSendTime":
                        MarsDefine.MAIL_VERIFYCODE_RESEND_TIME = jsoSetting.getInt(k);
                        break;
                }
            }
            // Persists the full setting object after the loop, so it is saved only if every
            // recognised key parsed.
            SettingsPrefs.getInstance().setSettingData(jsoSetting);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleMenu(JSONObject jObj_replyItem) {
        try {
            JSONObject jsoMenu = jObj_replyItem.getJSONObject("menu");

            Iterator<?> keys = jsoMenu.keys();
            // The shared list is cleared before the loop. A parse failure partway leaves it
            // holding only the IDs added so far.
            MarsDefines.getPlatformIds().clear();
            while (keys.hasNext()) {
                String k = (String) keys.next();
                // Entries are deduplicated: two menu keys whose values map to the same ID add it
                // once.
                if (!MarsDefines.getPlatformIds().contains(UjTools.UISwitchStringToInt(
                        jsoMenu.getString(k)))) {
                    MarsDefines.getPlatformIds().add(UjTools.UISwitchStringToInt(jsoMenu.getString(k)));
                }
            }
            SettingsPrefs.getInstance().setMenu(jsoMenu);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handlePlatformList(JSONObject jObj_replyItem) {
        try {
            JSONObject platform = jObj_replyItem.getJSONObject("platform");

            Iterator<?> iterator = platform.keys();
            // IDs are collected into local lists first, so a parse error leaves the shared
            // priority list untouched.
            List<Integer> priorityPlatforms = new ArrayList<>();
            List<Integer> lowerPriorityPlatforms = new ArrayList<>();
            while (iterator.hasNext()) {
                String k = (String) iterator.next();
                int roleKey = UjTools.UISwitchStringToInt(platform.getString(k));
                if (UjTools.IsHighPriorityPlatform(roleKey)) {
                    priorityPlatforms.add(roleKey);
                } else {
                    lowerPriorityPlatforms.add(roleKey);
                }
            }
            // The rebuilt list is a stable partition with high-priority IDs first, each group in
            // key order. For example, ids a (low), b (high), c (high) become b, c, a. Unlike the
            // menu and management lists, duplicates are kept.
            MarsDefines.getPlatformPriorityIds().clear();
            MarsDefines.getPlatformPriorityIds().addAll(priorityPlatforms);
            MarsDefines.getPlatformPriorityIds().addAll(lowerPriorityPlatforms);
            SettingsPrefs.getInstance().setPlatform(platform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleManagement(JSONObject jObj_replyItem) {
        try {
            JSONObject jsoManagement = jObj_replyItem.getJSONObject("management");

            Iterator<?> keys = jsoManagement.keys();
            // Same clear-then-deduplicate rebuild as handleMenu, applied to the other-platform
            // list.
            MarsDefines.getOtherPlatformIds().clear();
            while (keys.hasNext()) {
                String k = (String) keys.next();
                if (!MarsDefines.getOtherPlatformIds().contains(UjTools.UISwitchStringToInt(
                        jsoManagement.getString(k)))) {
                    MarsDefines.getOtherPlatformIds().add(UjTools.UISwitchStringToInt(
                            jsoManagement.getString(k)));
                }
            }
            SettingsPrefs.getInstance().setManagement(jsoManagement);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleFanPages(JSONObject jObj_replyItem) {
        try {
            JSONObject jsoFanPages = jObj_replyItem.getJSONObject("fanpages");

            Iterator<?> keys = jsoFanPages.keys();
            // Each platform has a fixed slot: Facebook 2, Twitter 1, NaverCafe 0. Key names are
            // matched by substring, and Facebook is tested first. Empty URLs are skipped. A later
            // key for the same platform overwrites the earlier one.
            MarsDefines.getFanPageUrls().clear();
            while (keys.hasNext()) {
                String k = (String) keys.next();
                if (k.contains("Facebook") && !jsoFanPages.getString(k).isEmpty()) {
                    MarsDefines.getFanPageUrls().put(2,
                            jsoFanPages.getString(k));
                } else if (k.contains("NaverCafe") && !jsoFanPages.getString(k).isEmpty()) {
                    MarsDefines.getFanPageUrls().put(0,
                            jsoFanPages.getString(k));
                } else if (k.contains("Twitter") && !jsoFanPages.getString(k).isEmpty()) {
                    MarsDefines.getFanPageUrls().put(1,
                            jsoFanPages.getString(k));
                }
            }
            // The raw fanpage JSON is saved even when no URL was accepted.
            SettingsPrefs.getInstance().setFanPageJson(jsoFanPages);
            // FAN_PAGE_URL is overridden only when exactly one slot is filled. With two or three
            // pages, or none, it keeps the value from the setting item or from before.
            if (MarsDefines.getFanPageUrls().size() == 1) {
                MarsDefine.FAN_PAGE_URL = MarsDefines.getFanPageUrls().entrySet().iterator().next()
                        .getValue();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleUserRuleUrls(JSONObject jObj_replyItem) {
        try {
            JSONObject jsoRuleUrls = jObj_replyItem.getJSONObject("UserRuleURLList");
            Iterator<?> keys = jsoRuleUrls.keys();
            while (keys.hasNext()) {
                String k = (String) keys.next();
                // Each language key is stored as it arrives. Keys absent from this reply are not
                // removed from earlier saves.
                SettingsPrefs.getInstance().setUserRule(k, jsoRuleUrls.getString(k));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void handlePrivacyUrls(JSONObject jObj_replyItem) {
        try {
            JSONObject jsoPrivacyUrls = jObj_replyItem.getJSONObject("PrivacyURLList");
            Iterator<?> keys = jsoPrivacyUrls.keys();
            while (keys.hasNext()) {
                String k = (String) keys.next();
                // Same per-key store as the user-rule URLs, written to the privacy-policy entries.
                SettingsPrefs.getInstance().setPrivacyPolicy(k, jsoPrivacyUrls.getString(k));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handlePgsData(JSONObject jObj_pData) {
        try {
            if (jObj_pData.has("PGSID")) {
                // The PGS id is saved before the account check below, so it is recorded even when
                // the account is already known.
                MarsPrefs.getInstance().setString("PGS_UID", jObj_pData.optString("PGSID"));
            }
            //尚未有帳號與角色時才更新連結資料
            if (!LoginMgr.Instance().GetAccountID().equals("")
                    || !LoginMgr.Instance().GetPlayerID().equals("")) {
                // Returning here skips all the link, bind, password-version and verification
                // updates below whenever either ID is already non-empty.
                return;
            }
            // Both IDs must be present to link. One without the other changes nothing.
            if (jObj_pData.has("LinkedAccountId") && jObj_pData.has("LinkedPlayerId")) {
                LoginMgr.Instance().SetAccountID(jObj_pData.optString("LinkedAccountId"));
                LoginMgr.Instance().SetPlayerID(jObj_pData.optString("LinkedPlayerId"));
                if (jObj_pData.has("PGSID")) {
                    AccountPrefs.getInstance(jObj_pData.optString("LinkedPlayerId"))
                            .setUidLinked(jObj_pData.optString("PGSID"));
                }
            }
            if (jObj_pData.has("bindPlatform")) {
                JSONObject bindPlatformList = jObj_pData.getJSONObject("bindPlatform");
                LoginMgr.Instance().SetBindPlatformList(bindPlatformList);
            }
            if (jObj_pData.has("bindSnsData")) {
                // handleSnsData reads the "bindSnsData" key from the object it is given, so the
                // whole PGS object is passed in.
                handleSnsData(jObj_pData);
            }
            if (jObj_pData.has("pwd_version")) {
                String pwd_version = jObj_pData.optString("pwd_version");
                LoginMgr.Instance().SetPasswordVersion(pwd_version);
            }
            if (jObj_pData.has("TelephoneVerifyStatus")) {
                JSONObject telephoneVerifyStatus = jObj_pData.getJSONObject("TelephoneVerifyStatus");
                // This passes the nested status object, whereas a reply-89 item is passed to the
                // same handler whole.
                handleTelephoneStatus(telephoneVerifyStatus);
            }
            if (jObj_pData.has("MailVerifyStatus")) {
                JSONObject mailVerifyStatus = jObj_pData.getJSONObject("MailVerifyStatus");
                updateMailVerify(mailVerifyStatus);
            }
            if (jObj_pData.has("MoJoyMailVerifyStatus")) {
                JSONObject mailVerifyStatus = jObj_pData.getJSONObject("MoJoyMailVerifyStatus");
                handleMoJoyMailVerify(mailVerifyStatus);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void handleAreaCodes(JSONObject jObj_replyItem) {
        try {
            // The language is set before the lists are stored.
            TelephoneVerify.Instance().SetLanguageCode(UjTools.GetSDKLanguage());
            JSONObject areaCodeList = jObj_replyItem.getJSONObject("areaCodeList");
            TelephoneVerify.Instance().SetServerAreaCodeList(areaCodeList);
            // reviseFormatList and verifyPhoneNumberRule are required. If either is missing,
            // getJSONObject throws after the earlier setters have already applied.
            JSONObject reviseFormatList = jObj_replyItem.getJSONObject("reviseFormatList");
            TelephoneVerify.Instance().SetReviseFormatList(reviseFormatList);
            JSONObject verifyPhoneNumberRule = jObj_replyItem.getJSONObject("verifyPhoneNumberRule");
            TelephoneVerify.Instance().SetVerifyPhoneNumberRule(verifyPhoneNumberRule);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleSnsData(JSONObject jObj_replyItem) {
        try {
            JSONObject bindSnsData = jObj_replyItem.getJSONObject("bindSnsData");

            Iterator<?> iterator = bindSnsData.keys();
            while (iterator.hasNext()) {
                String k = (String) iterator.next();
                // getJSONObject runs before the key is checked, so a non-object value under any
                // key, recognised or not, throws and skips the remaining platforms.
                JSONObject jsoItem = bindSnsData.getJSONObject(k);
                switch (k) {
                    case "_FB_":
                        String fbUid = FacebookPlatform.GetFacebookUID();
                        // Each field is filled only when the local value is empty, so server data
                        // never overwrites a profile already known on the device. Each field is
                        // written to both the normal and the Sys store.
                        if (fbUid.equals("") && jsoItem.has("uid")) {
                            // get(...).toString() also accepts numeric values: a uid of 12345 is
                            // stored as "12345".
                            FacebookPlatform.SetFacebookUID(jsoItem.get("uid").toString());
                            FacebookPlatform.SetSysFacebookUID(jsoItem.get("uid").toString());
                        }
                        if (FacebookPlatform.GetFacebookDisplayName().equals("")
                                && jsoItem.has("displayName")) {
                            FacebookPlatform.SetFacebookDisplayName(
                                    jsoItem.get("displayName").toString());
                            FacebookPlatform.SetSysFacebookDisplayName(
                                    jsoItem.get("displayName").toString());
                        }
                        if (FacebookPlatform.GetFacebookPhotoUri().equals("")
                                && jsoItem.has("photoURL")) {
                            FacebookPlatform.SetFacebookPhotoUri(
                                    jsoItem.get("photoURL").toString());
                            FacebookPlatform.SetSysFacebookPhotoUri(
                                    jsoItem.get("photoURL").toString());
                        }
                        break;
                    case "_GO_":
                        // The Google profile follows the same fill-only-if-empty rule as the
                        // Facebook case.
                        if (GooglePlatform.GetGoogleAccountUID().equals("")
                                && jsoItem.has("uid")) {
                            GooglePlatform.SetGoogleAccountUID(jsoItem.get("uid").toString());
                            GooglePlatform.SetSysGoogleAccountUID(jsoItem.get("uid").toString());
                        }
                        if (GooglePlatform.GetGoogleAccountDisplayName().equals("")
                                && jsoItem.has("displayName")) {
                            GooglePlatform.SetGoogleAccountDisplayName(
                                    jsoItem.get("displayName").toString());
                            GooglePlatform.SetSysGoogleAccountDisplayName(
                                    jsoItem.get("displayName").toString());
                        }
                        if (GooglePlatform.GetGoogleAccountPhotoUri().equals("")
                                && jsoItem.has("photoURL")) {
                            GooglePlatform.SetGoogleAccountPhotoUri(
                                    jsoItem.get("photoURL").toString());
                            GooglePlatform.SetSysGoogleAccountPhotoUri(
                                    jsoItem.get("photoURL").toString());
                        }
                        break;
                    case "_TW_":
                        // The Twitter profile follows the same fill-only-if-empty rule.
                        // Unrecognised platform keys fall through the switch unchanged.
                        if (TwitterPlatform.GetTwitterAccountUID().equals("")
                                && jsoItem.has("uid")) {
                            TwitterPlatform.SetTwitterAccountUID(jsoItem.get("uid").toString());
                            TwitterPlatform.SetSysTwitterAccountUID(jsoItem.get("uid").toString());
                        }
                        if (TwitterPlatform.GetTwitterAccountDisplayName().equals("")
                                && jsoItem.has("displayName")) {
                            TwitterPlatform.SetTwitterAccountDisplayName(
                                    jsoItem.get("displayName").toString());
                            TwitterPlatform.SetSysTwitterAccountDisplayName(
                                    jsoItem.get("displayName").toString());
                        }
                        if (TwitterPlatform.GetTwitterAccountPhotoURL().equals("")
                                && jsoItem.has("photoURL")) {
                            TwitterPlatform.SetTwitterAccountPhotoURL(
                                    jsoItem.get("photoURL").toString());
                            TwitterPlatform.SetSysTwitterAccountPhotoURL(
                                    jsoItem.get("photoURL").toString());
                        }
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
