package com.pribevan.mars.core.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.util.Patterns;
import android.webkit.CookieManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.MarsDefines;
import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.common.ProjectionProxyActivity;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.MarsPrefs;
import com.pribevan.mars.core.net.NetworkRequestManager;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers of the SDK: resources by name, the SDK language, format checks, hashing, toasts,
 * clipboard, screenshots and device facts.
 */
public class UjTools {

    // Language ids, numbered as Unity's SystemLanguage.
    private static final int LANGUAGE_CHINESE = 6;
    private static final int LANGUAGE_ENGLISH = 10;
    private static final int LANGUAGE_JAPANESE = 22;
    private static final int LANGUAGE_KOREAN = 23;
    private static final int LANGUAGE_CHINESE_SIMPLIFIED = 40;
    private static final int LANGUAGE_CHINESE_TRADITIONAL = 41;

    static String clipboardText = "";
    static String clipboardLabel = "";

    private static int sdkLanguage = -1;

    /**
     * Every helper below reads the context MarsMain holds at the time of the call.
     */
    private static Context context() {
        return MarsMain.Instance().GetContext();
    }

    // Resources ---------------------------------------------------------------------------------

    public static int GetResourceId(String type, String name) {
        // getIdentifier returns 0 when the app's package has no resource of that type and name;
        // the getters below treat 0 as absent.
        return context().getResources().getIdentifier(name, type, context().getPackageName());
    }

    /**
     * The string resource of that name, or "" when there is none.
     */
    public static String GetStringResource(String key) {
        int id = GetResourceId("string", key);
        return id == 0 ? "" : context().getString(id);
    }

    /**
     * The integer resource of that name, or 0 when there is none.
     */
    public static int GetIntResource(String key) {
        int id = GetResourceId("integer", key);
        return id == 0 ? 0 : context().getResources().getInteger(id);
    }

    /**
     * The drawable of that name, or null when there is none.
     */
    public static Drawable GetImageResource(String name) {
        int id = GetResourceId("drawable", name);
        return id == 0 ? null : ContextCompat.getDrawable(context(), id);
    }

    public static int GetAlertDialogStyle() {
        // Looked up by name in the host app's resources; 0 when the app has no such style.
        return GetResourceId("style", "MarsWidget.Light.Dialog");
    }

    /**
     * "uj" (Taiwan) or "up" (Hong Kong): picks the regional agreement pages and skins.
     */
    public static String GetSDKCompany() {
        // "" when the resource is missing; GetMarsSettingWithSDKLanguage then picks the TW pages.
        return GetStringResource("SDKCompany");
    }

    // Language ----------------------------------------------------------------------------------

    /**
     * The language the SDK shows and sends: the one set last, else the one saved, else the
     * device's.
     */
    public static int GetSDKLanguage() {
        // Preferences are read only while the cache is unset; -1 means the language was neither
        // set nor saved.
        if (sdkLanguage < 0) {
            sdkLanguage = MarsPrefs.getInstance().getInt("Mars_SDKLanguage", -1);
        }
        // The device fallback is returned but not cached, so each call reads the current locale
        // again.
        if (sdkLanguage < 0) {
            Locale locale = Locale.getDefault();
            switch (locale.getLanguage()) {
                case "zh":
                    String country = locale.getCountry();
                    // Example: zh-TW, zh-HK, zh-MO or any zh-Hant locale gives 41; zh-CN or plain
                    // zh gives 40.
                    return country.equals("TW") || country.equals("HK") || country.equals("MO")
                            || "Hant".equals(locale.getScript()) ? LANGUAGE_CHINESE_TRADITIONAL : LANGUAGE_CHINESE_SIMPLIFIED;
                case "ja":
                    return LANGUAGE_JAPANESE;
                case "ko":
                    return LANGUAGE_KOREAN;
                default:
                    return LANGUAGE_ENGLISH;
            }
        }
        return sdkLanguage;
    }

    /**
     * Shows the SDK's texts in that language from now on; save keeps it for the next start.
     */
    public static void SetSDKLanguage(int language, boolean save) {
        // The cache is set even when save is false, so the language holds until the process ends.
        sdkLanguage = language;
        if (save) {
            MarsPrefs.getInstance().setInt("Mars_SDKLanguage", language);
        }
        Locale locale;
        switch (language) {
            // The plain Chinese id 6 is treated as Traditional here, as in LanguageCodeConverter.
            case LANGUAGE_CHINESE:
            case LANGUAGE_CHINESE_TRADITIONAL:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case LANGUAGE_CHINESE_SIMPLIFIED:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case LANGUAGE_JAPANESE:
                locale = Locale.JAPANESE;
                break;
            case LANGUAGE_KOREAN:
                locale = Locale.KOREAN;
                break;
            default:
                locale = Locale.ENGLISH;
        }
        // This updates the context's shared Resources, so later getString calls in this process
        // return the new language.
        Resources resources = context().getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * The language code the company's web pages take.
     */
    public static String LanguageCodeConverter(int language) {
        // Every id not listed, English included, gives "en".
        switch (language) {
            case LANGUAGE_CHINESE:
            case LANGUAGE_CHINESE_TRADITIONAL:
                return "zh-TW";
            case LANGUAGE_CHINESE_SIMPLIFIED:
                return "zh-CN";
            case LANGUAGE_JAPANESE:
                return "ja";
            case LANGUAGE_KOREAN:
                return "ko";
            default:
                return "en";
        }
    }

    /**
     * The string resource key + TW/HK/JP/KOR/EN for the SDK language, as SettingsPrefs picks the
     * agreement pages.
     */
    public static String GetMarsSettingWithSDKLanguage(String key) {
        int language = GetSDKLanguage();
        String region;
        // Example: Simplified Chinese (40) under company "up" reads key + "HK"; all three Chinese
        // ids share the TW or HK pages.
        if (language == LANGUAGE_CHINESE_TRADITIONAL || language == LANGUAGE_CHINESE || language == LANGUAGE_CHINESE_SIMPLIFIED) {
            region = GetSDKCompany().equals("up") ? "HK" : "TW";
        } else if (language == LANGUAGE_JAPANESE) {
            region = "JP";
        } else if (language == LANGUAGE_KOREAN) {
            region = "KOR";
        } else {
            region = "EN";
        }
        // A missing key + region resource gives "".
        return GetStringResource(key + region);
    }

    // Settings ----------------------------------------------------------------------------------

    /**
     * A platform or menu name from the settings (a constant's name in MarsDefines.Platform or
     * MarsDefines.UserMenu, e.g. "GOOGLE", "FAN_PAGE") as its id; -1 for an unknown name.
     */
    public static int UISwitchStringToInt(String name) {
        // Platform is tried before UserMenu, so a name found in both gives the Platform value;
        // getField sees only public fields.
        for (Class<?> table : new Class<?>[]{MarsDefines.Platform.class, MarsDefines.UserMenu.class}) {
            try {
                return table.getField(name).getInt(null);
            } catch (NoSuchFieldException | IllegalAccessException ignored) {
            }
        }
        return MarsDefines.Platform.SPECIALCASE;
    }

    /**
     * Google and one-click login lead the login list and take its main button.
     */
    public static boolean IsHighPriorityPlatform(int platform) {
        return platform == MarsDefines.Platform.GOOGLE || platform == MarsDefines.Platform.ONECLICK;
    }

    public static boolean IsAskUserRuleEnabled() {
        return MarsDefine.ENABLE_ASK_USERRULE > 0;
    }

    public static boolean IsAskPrivacyEnabled() {
        return MarsDefine.ENABLE_ASK_PRIVACY > 0;
    }

    /**
     * The area codes the server listed, as "+886(TW)".
     */
    public static String[] GetAreaCodeList() {
        List<String> codes = new ArrayList<>();
        JSONObject list = TelephoneVerify.Instance().GetServerAreaCodeList();
        // A null list gives an empty array.
        if (list != null) {
            Iterator<String> regions = list.keys();
            while (regions.hasNext()) {
                String region = regions.next();
                codes.add(list.optString(region) + "(" + region + ")");
            }
        }
        return codes.toArray(new String[0]);
    }

    // Checks ------------------------------------------------------------------------------------

    public static boolean IsEmailAddress(String text) {
        // null is never an email address.
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /**
     * 6 to 20 letters and digits.
     */
    public static boolean CheckPasswordFormat(String password) {
        // matches() needs the whole string: "abc12" (5 characters) fails, and letters outside A–Z
        // fail.
        return password != null && password.matches("[A-Za-z0-9]{6,20}");
    }

    /**
     * 4 to 20 digits.
     */
    public static boolean CheckPlayerIdFormat(String playerId) {
        // Example: "0123" passes; "123" and "12a4" fail.
        return playerId != null && playerId.matches("[0-9]{4,20}");
    }

    public static boolean CheckNetworkConnection() {
        return NetworkRequestManager.isNetworkAvailable();
    }

    public static boolean IsGooglePlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public static boolean IsUseScopedStorage() {
        // Android 11 (API 30) and up.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    // Hashing -----------------------------------------------------------------------------------

    /**
     * The HMAC of data under key, as lowercase hex; "" if the algorithm is unknown.
     */
    public static String Hash_Hmac(String algorithm, String data, String key) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            // Key and data are UTF-8 encoded; any failure, including a null argument or an
            // unusable key, is logged and gives "".
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), algorithm));
            return toHex(mac.doFinal(data.getBytes("UTF-8")));
        } catch (Exception e) {
            UjLog.LogErr("Hash_Hmac : " + e.getMessage());
            return "";
        }
    }

    public static String getSHA256(String text) {
        try {
            // A null text also ends here and gives "".
            return toHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            UjLog.LogErr("getSHA256 : " + e.getMessage());
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // A negative byte prints as its unsigned value: {0x0A, -1} gives "0aff".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    // UI ----------------------------------------------------------------------------------------

    public static void SafeToast(String message) {
        // Posted to the UI thread so callers on any thread can show a toast.
        MarsMain.Instance().GetActivity().runOnUiThread(new ShowToastRunnable(message));
    }

    public static void CopyToClipboard(String label, String text, String toastMessage) {
        // The runnable reads these static fields when it runs, so the pair set last is the one
        // copied.
        clipboardLabel = label;
        clipboardText = text;
        MarsMain.Instance().GetActivity().runOnUiThread(new CopyToClipboardRunnable());
        SafeToast(toastMessage);
    }

    public static void Screenshot(String path, boolean flag) {
        MarsMain.Instance().GetActivity().runOnUiThread(new FullScreenshotRunnable(flag));
    }

    /**
     * Captures the whole screen through ProjectionProxyActivity, which saves it to the pictures.
     */
    public static void FullScreenshot(String dirName, boolean flag) {
        Context context = MarsMain.Instance().GetActivity();
        context.startActivity(new Intent(context, ProjectionProxyActivity.class));
    }

    public static int getOrientation() {
        // Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2).
        return context().getResources().getConfiguration().orientation;
    }

    public static void RemoveAllCookie() {
        // The null callback means the removal result isn't reported; flush writes the emptied
        // cookie store to persistent storage.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    // Time and device ---------------------------------------------------------------------------

    public static long GetSystemSeconds() {
        // Integer division drops the milliseconds: 12999 ms gives 12 s.
        return System.currentTimeMillis() / 1000L;
    }

    public static String GetApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int GetEnvironmentDPI() {
        return context().getResources().getDisplayMetrics().densityDpi;
    }

    public static String GetBundleVersion() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // "" when the package info can't be found.
            return "";
        }
    }

    public static String GetUniqueUIDForDevice() {
        // On Android 8 and up this value differs per app signing key and per user.
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
