package com.pribevan.mars;

import com.pribevan.mars.core.cast.ShareManager;
import com.pribevan.mars.core.common.cast.SettingsPrefs;
import com.pribevan.mars.core.common.utils.UjTools;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

public class MarsDefines {

    public static class UserMenu {
        public static final int ACCOUNT_BINDING = 0;
        public static final int ACCOUNT_MANAGEMENT = 1;
        public static final int UJ_PLATFORM_NEWS = 2;
        public static final int FAN_PAGE = 3;
        public static final int CUSTOM_SERVICE = 4;
        public static final int FAQ_SERVICE = 5;
        public static final int Privacy_Policy = 6;
        public static final int TermsOfServices = 7;
        public static final int CHANGE_PASSWORD = 8;
        public static final int MOBILE_PHONE_VERTIFY = 9;
        public static final int EMAIL_VERIFY = 10;
        public static final int MOJOY_EMAIL_VERIFY = 11;
        public static final int CHANGE_ACCOUNT = 12;
        public static final int DELETE_ACCOUNT = 13;
        public static final int MAX_USER_MENU_NUM = 14;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Platform {
        int MAX_PLATFORM_NUM = 30;
        int SPECIALCASE = -1;
        int TEST_ONE = -126;
        int TESTER  = 0;
        int FACEBOOK    = 1;
        int YAHOO       = 2;
        int GOOGLE      = 3;
        int GAMEBASE    = 4;
        int BAHAMUT     = 5;
        int TWITTER     = 6;
        int PLURK       = 7;
        int MSN         = 8;
        int ONECLICK    = 9;
        int PRIBEVAN     = 10;
        int UJACCOUNT   = 11;
        int XIAOMI      = 12;
        int MARS        = 13;
        int LINE        = 14;
        int BELUGA      = 15;
        int USERJOYBYFACEBOOK = 16;
        int USERJOYBYGOOGLE = 17;
        int TELEPHONEVERIFY = 18;
        int MOBLIEMAIL  = 19;
        int UBITUSNS    = 20;
        int GAMECENTER  = 21;
        int DMM  = 22;
        int APPLE  = 23;
        int ONE_STORE  = 24;
        int DmmGamePlayer  = 25;
        int DmmAppStoreMobile  = 26;
        int Steam  = 27;
        int PGS  = 28;
        int Erolabs = 29;
    }

    public static class OS {
        public static final int OS_ANDROID = 1;
        public static final int OS_IOS = 2;
    }

    public @interface PaySource {
        int UNKNOWN = 0;
        int ANDROID = 1;
        int IOS = 2;
        int WINDOWS = 3;
        int MAC = 4;
        int STEAM = 5;
        int ONESTORE = 6;
        int BOT = 7;
        int DMM_PC = 8;
        int UBITUS_SWITCH = 9;
        int UJ_PLATFORM = 10;
        int DMM_GAME_STORE = 11;
        int DMM_PC_R18 = 12;
        int DMM_GAME_STORE_R18 = 13;
        int EROLABS = 14;
    }

    public static class FANS_PAGE_PLATFORM {
        public static final int MAX_FANPAGE_NUM = 3;
        public static final int NAVERCAFE = 0;
        public static final int TWITTER = 1;
        public static final int FACEBOOK = 2;
    }


    private static ArrayList<Integer> platformPriorityIds = new ArrayList<>();

    private static ArrayList<Integer> otherPlatformIds = new ArrayList<>();

    private static ArrayList<Integer> platformIds = new ArrayList<Integer>();

    public static ArrayList<Integer> getOtherPlatformIds() {
        return otherPlatformIds;
    }

    /**
     * Matches by value, because the int is boxed before the list lookup.
     */
    public static boolean isOtherPlatformId(final int platform) {
        return (otherPlatformIds.contains(platform));
    }

    private static HashMap<Integer, String> fanPageUrls = new HashMap<>();

    public static HashMap<Integer, String> getFanPageUrls() {
        return (fanPageUrls);
    }

    public static ArrayList<Integer> getPlatformIds() {
        return platformIds;
    }

    public static boolean isPlatformId(final int platform) {
        return (platformIds.contains(platform));
    }


    /**
     * Copies the settings JSON into the static fields and lists here and in MarsDefine. A
     * JSONException stops the load at the failing key, and everything read before it stays
     * applied.
     */
    public static void loadFromSettings() {
        try {
            Iterator<String> iterator = SettingsPrefs.getInstance().getSettingData().keys();
            while (iterator.hasNext()) {
                String str = iterator.next();
                switch (str) {
                    case "TermsOfServices":
                        // Only the keys listed below are read; other common keys are ignored
                        // without error.
                        MarsDefine.ENABLE_ASK_USERRULE = SettingsPrefs.getInstance().getSettingData().getInt(str);
                        break;
                    case "PrivacyPolicy":
                        MarsDefine.ENABLE_ASK_PRIVACY = SettingsPrefs.getInstance().getSettingData().getInt(str);
                        break;
                    case "AgreementCountDown":
                        MarsDefine.AGREEMENT_COUNTDOWN = SettingsPrefs.getInstance().getSettingData().getInt(str);
                        break;
                    case "FanPageURL":
                        MarsDefine.FAN_PAGE_URL = SettingsPrefs.getInstance().getSettingData().getString(str);
                        break;
                    case "NewsURL":
                        MarsDefine.NEWS_URL = SettingsPrefs.getInstance().getSettingData().getString(str);
                        break;
                    case "FaqURL":
                        MarsDefine.FAQ_URL = SettingsPrefs.getInstance().getSettingData().getString(str);
                        break;
                    case "MailVerifyCodeReSendTime":
                        MarsDefine.MAIL_VERIFYCODE_RESEND_TIME = SettingsPrefs.getInstance().getSettingData().getInt(str);
                        break;
                }
            }

            // Each entry's value is a platform name that UISwitchStringToInt turns into an id.
            // Duplicates are kept in this list, unlike the other and menu lists below.
            iterator = SettingsPrefs.getInstance().getPlatform().keys();

            ArrayList<Integer> highPriority = new ArrayList<>();
            ArrayList<Integer> lowPriority = new ArrayList<>();

            while (iterator.hasNext()) {
                String str = iterator.next();
                int platform = UjTools.UISwitchStringToInt(SettingsPrefs.getInstance().getPlatform().getString(str));
                if (UjTools.IsHighPriorityPlatform(platform) == true)
                    highPriority.add(platform);
                else
                    lowPriority.add(platform);
            }

            // High priority platforms come first
            getPlatformPriorityIds().clear();
            getPlatformPriorityIds().addAll(highPriority);
            getPlatformPriorityIds().addAll(lowPriority);

            // Runs after the priority list has been rebuilt, so share targets are loaded from the
            // current settings.
            ShareManager.getInstance().loadTargets();

            iterator = SettingsPrefs.getInstance().getFanPageJson().keys();

            String str = "";

            while (iterator.hasNext()) {
                str = iterator.next();
                // Keys are matched by substring, so a key containing "Facebook" anywhere counts.
                // Empty URLs are skipped, and a later key for the same platform overwrites an
                // earlier one.
                if (str.contains("Facebook") == true && SettingsPrefs.getInstance().getFanPageJson().getString(str).isEmpty() == false) {
                    // This map is never cleared, so a platform dropped from the settings keeps its
                    // old URL after a reload.
                    getFanPageUrls().put(FANS_PAGE_PLATFORM.FACEBOOK, SettingsPrefs.getInstance().getFanPageJson().getString(str));
                } else if (str.contains("NaverCafe") == true && SettingsPrefs.getInstance().getFanPageJson().getString(str).isEmpty() == false) {
                    getFanPageUrls().put(FANS_PAGE_PLATFORM.NAVERCAFE, SettingsPrefs.getInstance().getFanPageJson().getString(str));
                } else if (str.contains("Twitter") == true && SettingsPrefs.getInstance().getFanPageJson().getString(str).isEmpty() == false) {
                    getFanPageUrls().put(FANS_PAGE_PLATFORM.TWITTER, SettingsPrefs.getInstance().getFanPageJson().getString(str));
                }
            }

            // With a single fan page, it becomes the default fan page URL
            if (getFanPageUrls().size() == 1) {
                Iterator<Map.Entry<Integer, String>> entries = getFanPageUrls().entrySet().iterator();
                Map.Entry<Integer, String> entry = entries.next();
                MarsDefine.FAN_PAGE_URL = entry.getValue();
            }


            // This list is not cleared before loading; the contains check only prevents
            // duplicates. A reload can therefore add ids but never removes stale ones.
            iterator = SettingsPrefs.getInstance().getManagement().keys();

            while (iterator.hasNext()) {
                str = iterator.next();
                if (getOtherPlatformIds().contains(UjTools.UISwitchStringToInt(SettingsPrefs.getInstance().getManagement().getString(str))) == false)
                    getOtherPlatformIds().add(UjTools.UISwitchStringToInt(SettingsPrefs.getInstance().getManagement().getString(str)));
            }

            iterator = SettingsPrefs.getInstance().getMenu().keys();
            // This list is cleared, so it always mirrors the current menu settings, deduplicated
            // in first-seen order.
            getPlatformIds().clear();
            while (iterator.hasNext()) {
                str = iterator.next();
                if (getPlatformIds().contains(UjTools.UISwitchStringToInt(SettingsPrefs.getInstance().getMenu().getString(str))) == false)
                    getPlatformIds().add(UjTools.UISwitchStringToInt(SettingsPrefs.getInstance().getMenu().getString(str)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<Integer> getPlatformPriorityIds() {
        return platformPriorityIds;
    }

    /**
     * Matches by value against the list built in loadFromSettings; before the first load it is
     * empty and returns false.
     */
    public static boolean isPlatformPriorityId(final int platform) {
        return (platformPriorityIds.contains(platform));
    }


    public static int fanPageCount = 2;
}
