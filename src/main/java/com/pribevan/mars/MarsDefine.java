package com.pribevan.mars;

import android.Manifest;

import com.pribevan.mars.core.AppSettings;
import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.utils.UjTools;

public class MarsDefine extends AppSettings {

    public static int FLAG_SET_NICKNAME = 1;
    /**
     * Resolved once, when the class is first loaded; later resource changes are not picked up.
     */
    public static String VERSION = UjTools.GetStringResource("MarsVersion");
    /**
     * Resource default only; loadFromSettings overwrites it when the common settings contain
     * "TermsOfServices".
     */
    public static int ENABLE_ASK_USERRULE = UjTools.GetIntResource("EnableAskUserRule");
    public static int ENABLE_ASK_PRIVACY = 0;
    public static int AGREEMENT_COUNTDOWN = 5;
    /**
     * Both conditions must hold for "dev": a service containing "uj.com.tw" and "test" gives
     * "dev", "uj.com.tw" alone gives "prod", and anything else, "test" alone included, falls to
     * "Trunk".
     */
    public static String ENVIRONMENT_TYPE = (UjTools.GetStringResource("Mars_Service").contains("uj.com.tw") == true && UjTools.GetStringResource("Mars_Service").contains("test") == true ? "dev" : (UjTools.GetStringResource("Mars_Service").contains("uj.com.tw") == true && UjTools.GetStringResource("Mars_Service").contains("test") == false ? "prod" : "Trunk"));
    public static boolean USE_PRIBEVAN_FACEBOOK = false;
    public static int CLIENT_SETTING_STATUS = 0;
    public static boolean ENABLE_ANOTHER_PROMO_REVIEW_RULE = true;
    public static int USER_RULE_AUTO_UPDATE_TIME = 600;
    /**
     * Also overwritten by loadFromSettings when exactly one fan page URL is configured.
     */
    public static String FAN_PAGE_URL = ""; //Config from settings
    public static String NEWS_URL = ""; //Config from settings
    public static String FAQ_URL = ""; //Config from settings
    public static int MAIL_VERIFYCODE_RESEND_TIME = 30;
    public static boolean ENABLE_DEPRECATED_SERIAL_HANDLER = true;
    public static boolean ENABLE_UNIQUE_DEVICEID = true;
    public static int CLIENT_UI_TYPE = 0;
    public static int DEFAULT_ENVIRONMENT_DPI = 320;

    /**
     * Any value above zero enables it; zero or a negative value leaves it off.
     */
    public static boolean ENABLE_PERMISSION_FROM_MANIFEST = UjTools.GetIntResource("EnableManifestPermission") > 0;

    // External storage is only usable when both read and write permissions are declared in the manifest
    public static boolean ENABLE_EXTERNAL_STORAGES =
            ENABLE_PERMISSION_FROM_MANIFEST &&
                    PermissionManager.Instance().PermissionInManifest(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                    PermissionManager.Instance().PermissionInManifest(Manifest.permission.WRITE_EXTERNAL_STORAGE);

    public static boolean DISABLE_SCREENSHOOT = true;
    public static boolean SendMessages = true;

    public static boolean USE_SYSTEM_DATA = false;


}
