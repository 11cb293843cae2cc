/*
 * The stand-in server's own configuration (see StandInServer): what the company's servers would
 * keep in their back office for one game. The settings reply (command 11), the terms reply
 * (command 107), the id formats and the web API keys are computed from it. Every field is public
 * so a test or a later area can change it before or while the server runs.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ServerConfig {

    // Settings (reply 12) -------------------------------------------------------------------------

    /** Sent as "version"; a client whose setting_version is older gets the whole settings. */
    public long settingsVersion = 1;
    /** 1 opens the player-id login screen (frame 114) instead of the platform chooser. */
    public int clientUiType = 0;
    /** The "setting" flags; 1 asks for the terms / the privacy policy at login. */
    public int termsOfServices = 1;
    public int privacyPolicy = 1;
    /** Seconds before the terms screen's Agree button is enabled. */
    public int agreementCountDown = 5;
    public int mailVerifyCodeResendTime = 60;

    /** Login chooser, as MarsDefines.Platform constant names. */
    public List<String> loginPlatforms = new ArrayList<>(Arrays.asList(
            "ONECLICK", "GOOGLE", "FACEBOOK", "TWITTER", "APPLE"));
    /** User center menu, as MarsDefines.UserMenu constant names. */
    public List<String> userCenterMenu = new ArrayList<>(Arrays.asList(
            "ACCOUNT_BINDING", "ACCOUNT_MANAGEMENT", "UJ_PLATFORM_NEWS", "FAN_PAGE", "FAQ_SERVICE",
            "Privacy_Policy", "TermsOfServices"));
    /** Account management screen, as MarsDefines.UserMenu constant names. */
    public List<String> accountManagement = new ArrayList<>(Arrays.asList(
            "CHANGE_PASSWORD", "CHANGE_ACCOUNT", "DELETE_ACCOUNT"));

    /** One fan page / share target: the network's name as the library spells it, its id, its page. */
    public static final class FanPage {
        public final String name;
        public final String id;
        public final String url;

        public FanPage(String name, String id, String url) {
            this.name = name;
            this.id = id;
            this.url = url;
        }
    }

    public List<FanPage> fanPages = new ArrayList<>(Arrays.asList(
            new FanPage("Facebook", "standin.mars", "https://www.facebook.com/standin.mars"),
            new FanPage("Twitter", "standin_mars", "https://twitter.com/standin_mars")));

    /** The app credentials the library's Twitter sign-in uses (stand-in values). */
    public String twitterApiKey = "standin-twitter-api-key";
    public String twitterApiKeySecret = "standin-twitter-api-key-secret";
    public String twitterAccessToken = "standin-twitter-access-token";
    public String twitterAccessTokenSecret = "standin-twitter-access-token-secret";

    // Terms and privacy policy (settings' URL lists, reply 108) ---------------------------------

    /** The regions SettingsPrefs keeps agreement pages for. */
    public List<String> agreementRegions = new ArrayList<>(Arrays.asList("TW", "HK", "JP", "KOR", "EN"));
    /** When the terms / the privacy policy last changed, in seconds; newer than a player's agreement asks again. */
    public long termsUpdatedAt = 1700000000L;
    public long privacyUpdatedAt = 1700000000L;

    // Ids --------------------------------------------------------------------------------------

    /** Player ids: prefix, environment digit (the 4th character, "0" for a non-test server), sequence. */
    public String playerIdPrefix = "100";
    public char environmentDigit = '0';
    public int playerIdSequenceDigits = 6;
    /** Mail accounts' game account ids: prefix and sequence. */
    public String gameAccountPrefix = "77";
    public int gameAccountSequenceDigits = 6;

    // Rules ------------------------------------------------------------------------------------

    /** UjTools.CheckPasswordFormat's rule, which the server applies too. */
    public String passwordPattern = "[A-Za-z0-9]{6,20}";
    public int guestPasswordLength = 8;
    public int maxNicknameLength = 20;
    /** How long Apple's authorization code from the sign-in page (SignIn) stays good, once. */
    public long appleCodeSeconds = 300;
    /** A mail login lets the same device sign in or bind with that mail account for this long. */
    public long mailLoginTicketSeconds = 600;
    /** Client log entries kept (command 30). */
    public int maxClientLogs = 1000;
    /** Largest file the DSS image scripts / the voice script keep (Media); a bigger one gets status 10. */
    public int dssMaxImageBytes = 300 * 1024;
    public int dssMaxVoiceBytes = 1024 * 1024;

    // Phone and mail verification (Verification) ---------------------------------------------

    /** How long a code is good for, and the pass a phone bind or pass code grants, in seconds. */
    public long phoneCodeSeconds = 300;
    public long mailCodeSeconds = 600;
    public long phonePassSeconds = 86400;
    /** Wrong codes before the lock (the client's BindCodeConfig / MailVerifyLimits), its length, and in all before it is for good. */
    public int verifyMaxFailures = 5;
    public long verifyLockSeconds = 86400;
    public int verifyFailuresBeforeLockForever = 15;
    /** Login codes one number gets a day. */
    public int loginSmsPerDay = 20;
    /** What the SMS and mail tests (84, 85) report as the server's mode, and who the mails come from. */
    public String messageMode = "standin";
    public String mailSender = "Mars";
    public String moJoyMailSender = "MoJoy";
    /** Region -> area code (the client's picker shows "+886(TW)"). */
    public Map<String, String> areaCodes = new LinkedHashMap<>();
    /** How a typed prefix is corrected (trunk zero after the area code), as the client's PhoneCodeTables. */
    public Map<String, String> numberCorrections = new LinkedHashMap<>();
    /** Number length (with "+") -> the prefixes a number of that length may start with. */
    public Map<Integer, List<String>> numberPrefixesByLength = new LinkedHashMap<>();
    /** SMS text by page language tag; %s is the code. */
    public Map<String, String> smsTemplates = new HashMap<>();

    {
        String[][] codes = {{"TW", "+886"}, {"HK", "+852"}, {"MO", "+853"}, {"JP", "+81"}, {"KR", "+82"},
                {"CN", "+86"}, {"SG", "+65"}, {"MY", "+60"}, {"ID", "+62"}, {"TH", "+66"}, {"PH", "+63"}};
        for (String[] c : codes) {
            areaCodes.put(c[0], c[1]);
        }
        String[][] corrections = {{"+88609", "+8869"}, {"+8201", "+821"}, {"010", "+8210"}, {"+600", "+60"},
                {"+6208", "+628"}, {"+6606", "+666"}, {"+6608", "+668"}, {"+6609", "+669"}, {"+6309", "+639"},
                {"+810", "+81"}, {"+8601", "+861"}};
        for (String[] c : corrections) {
            numberCorrections.put(c[0], c[1]);
        }
        numberPrefixesByLength.put(11, Arrays.asList("+65"));
        numberPrefixesByLength.put(12, Arrays.asList("+852", "+853", "+60", "+666", "+668", "+669"));
        numberPrefixesByLength.put(13, Arrays.asList("+8869", "+821", "+60", "+628", "+63", "+81"));
        numberPrefixesByLength.put(14, Arrays.asList("+628", "+861"));
        numberPrefixesByLength.put(15, Arrays.asList("+628"));
        smsTemplates.put("en", "Your verification code is %s.");
        smsTemplates.put("zh-TW", "您的驗證碼為 %s。");
        smsTemplates.put("zh-CN", "您的验证码为 %s。");
        smsTemplates.put("ja", "認証コードは %s です。");
        smsTemplates.put("ko", "인증 코드는 %s 입니다.");
    }

    /** Keys the web API accepts a signedRequest under; the library signs with this literal. */
    public List<String> webApiKeys = new ArrayList<>(Arrays.asList("YOUR_WEB_API_KEY"));

    // Billing (Billing) ---------------------------------------------------------------------------

    /** The game these servers serve (the web token's "gameid"; the library's string "gameid"). */
    public String gameId = "1001";
    /** The game's Google Play public key (Base64 X.509); null takes the key the game's client sends. */
    public String googlePublicKey = null;
    /** The catalogue: store, item / design id, store product id, price in the store's unit. */
    public List<Billing.Product> products = new ArrayList<>(Arrays.asList(
            new Billing.Product(Billing.GOOGLE, 1001, "com.pribevan.mars.gem60", 30),
            new Billing.Product(Billing.GOOGLE, 1002, "com.pribevan.mars.gem300", 150),
            new Billing.Product(Billing.GOOGLE, 1003, "com.pribevan.mars.daily.rew", 0),
            new Billing.Product(Billing.ONESTORE, 2001, "onestore.gem60", 1200),
            new Billing.Product(Billing.DMM, 3001, "3001", 120),
            new Billing.Product(Billing.EROLABS, 4001, "erolabs.gem60", 60)));
    /** What Erolabs reports: a user token -> its e-coin balance (the stand-in can't ask Erolabs). */
    public Map<String, Integer> erolabsEcoin = new HashMap<>();

    // Sign-in platforms --------------------------------------------------------------------------

    /**
     * How the server reads one platform's token (the comma-joined text the library sends as the
     * last part of command 72/41's session and of 36/38's data) and under which key the bind list
     * names it. uidField -1 takes the whole token as the platform user id; nameField/photoField -1
     * means the token carries none.
     */
    public static final class PlatformInfo {
        public final int id;
        public final String bindKey;
        public final int uidField;
        public final int nameField;
        public final int photoField;

        public PlatformInfo(int id, String bindKey, int uidField, int nameField, int photoField) {
            this.id = id;
            this.bindKey = bindKey;
            this.uidField = uidField;
            this.nameField = nameField;
            this.photoField = photoField;
        }
    }

    public Map<Integer, PlatformInfo> platforms = new HashMap<>();

    {
        // Facebook: "token,id,name,picture" (ProfilePollRunnable, ForceLoginCallback)
        addPlatform(new PlatformInfo(1, "_FB_", 1, 2, 3));
        addPlatform(new PlatformInfo(16, "_UJ_FB_", 1, 2, 3));
        // Google: "id,displayName,photoUrl" (GoogleLoginProxyActivity)
        addPlatform(new PlatformInfo(3, "_GO_", 0, 1, 2));
        // Twitter: "token,secret" (AccessTokenTask)
        addPlatform(new PlatformInfo(6, "_TW_", 0, -1, -1));
        // Apple: the authorization code (AppleSignInChromeClient), redeemed for the user id (SignIn)
        addPlatform(new PlatformInfo(23, "_APPLE_", -1, -1, -1));
        // E-mail account: "gameaccount,mail" after a mail login (MobileMailLoginApi)
        addPlatform(new PlatformInfo(19, "_UJ_MM_", 0, -1, -1));
        // DMM: the serial / token
        addPlatform(new PlatformInfo(22, "_DMM_", -1, -1, -1));
        addPlatform(new PlatformInfo(26, "_DMM_", -1, -1, -1));
        // Erolabs: a JSON text
        addPlatform(new PlatformInfo(29, "_EROLABS_", -1, -1, -1));
    }

    public void addPlatform(PlatformInfo info) {
        platforms.put(info.id, info);
    }

    /** The platform's entry, or a generic one ("_P<id>_", whole token) for an unlisted id. */
    public PlatformInfo platform(int id) {
        PlatformInfo info = platforms.get(id);
        return info != null ? info : new PlatformInfo(id, "_P" + id + "_", -1, -1, -1);
    }

    /** Region of the agreement pages for an SDK language and company (UjTools.GetMarsSettingWithSDKLanguage). */
    public static String agreementRegion(int language, String company) {
        switch (language) {
            case 6:
            case 40:
            case 41:
                return "up".equals(company) ? "HK" : "TW";
            case 22:
                return "JP";
            case 23:
                return "KOR";
            default:
                return "EN";
        }
    }

    /** Page language tag for an SDK language (UjTools.LanguageCodeConverter). */
    public static String languageTag(int language) {
        switch (language) {
            case 6:
            case 41:
                return "zh-TW";
            case 40:
                return "zh-CN";
            case 22:
                return "ja";
            case 23:
                return "ko";
            default:
                return "en";
        }
    }

    /** Fan pages as the settings' "fanpages" object: name -> page. */
    Map<String, String> fanPageUrls() {
        Map<String, String> urls = new LinkedHashMap<>();
        for (FanPage page : fanPages) {
            urls.put(page.name, page.url);
        }
        return urls;
    }
}
