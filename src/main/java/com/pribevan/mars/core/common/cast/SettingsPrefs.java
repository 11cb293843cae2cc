/*
 * Singleton settings store built on BasePrefs, whose JSON entry is named 'Mars_Prefs_Dictionary'
 * after the environment prefix. Its accessors map fixed preference keys to strings, numbers and
 * JSON documents, and the JSON getters return an empty object when the entry is empty or does not
 * parse. Privacy-policy and user-rule text is looked up under a key with a region suffix picked
 * from the language and SDK company, falling back to a bundled string resource. clearMars removes
 * only the keys recorded in the JSON entry, while clearAll wipes every preference of the app.
 */
package com.pribevan.mars.core.common.cast;

import android.content.Context;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsPrefs extends BasePrefs {
    private static SettingsPrefs instance = null;

    public SettingsPrefs(Context _context) {
        super(_context);
        try {
            initPrefs("Mars_Prefs_Dictionary");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Built on first call from the context MarsMain holds; if creation throws, the error is
     * printed, null is returned, and the next call tries again.
     */
    public static SettingsPrefs getInstance() {
        try {
            if (instance == null) {
                UjLog.LogDebug("create new prefs_settings");
                instance = new SettingsPrefs(MarsMain.Instance().GetContext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return instance;
    }

    public JSONObject getFanPageJson() {
        String strFanPage = getString("Mars_FanPage", "");
        JSONObject fanPageJson = null;
        try {
            // An unset key yields an empty object; malformed JSON is printed and also yields an
            // empty object. The other JSON getters below follow the same pattern.
            if (strFanPage.isEmpty()) {
                fanPageJson = new JSONObject();
            } else {
                fanPageJson = new JSONObject(strFanPage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
        return fanPageJson;
    }

    public String getPrivacyPolicy(int language) {
        String resId;
        String environmentString = "";
        // The first branch tests the language argument, while the later ones test the SDK
        // language. e.g. language 6 with company 'up' gives suffix 'HK', key
        // 'Mars_PrivacyPolicyHK' and resource 'PrivacyPolicyHK'. With any other company the suffix
        // stays empty and the key is 'Mars_PrivacyPolicy'.
        if (language == 41 || language == 6 || language == 40) {
            if (UjTools.GetSDKCompany().equals("uj")) {
                environmentString = "TW";
            } else if (UjTools.GetSDKCompany().equals("up")) {
                environmentString = "HK";
            }
        } else if (UjTools.GetSDKLanguage() == 22) {
            environmentString = "JP";
        } else if (UjTools.GetSDKLanguage() == 23) {
            environmentString = "KOR";
        } else {
            environmentString = "EN";
        }
        resId = "PrivacyPolicy" + environmentString;
        // Text stored by setPrivacyPolicy under the same suffix overrides the resource default.
        return getString("Mars_PrivacyPolicy" + environmentString, UjTools.GetStringResource(resId));
    }

    public void setSettingVersion(long version) {
        setLong("Mars_SettingVersion", version);
    }

    public void setFanPageJson(JSONObject json) {
        setString("Mars_FanPage", json.toString());
    }

    @Override
    public void clearAll() {
        // Removes every preference of the app, including Forever entries and keys unrelated to
        // this class; reloading then resets jsonCache to an empty object.
        this.prefs.edit().clear().apply();
        loadFromPrefs();
    }

    public void setSocialMedia(String socialMediaJson) {
        setString("Mars_SocialMedia", socialMediaJson);
    }

    /**
     * key is the region suffix that getPrivacyPolicy appends, e.g. 'JP'.
     */
    public void setPrivacyPolicy(String key, String value) {
        setString("Mars_PrivacyPolicy" + key, value);
    }

    public void setPlatform(JSONObject json) {
        setString("Mars_Platform", json.toString());
    }

    public void setMenu(JSONObject json) {
        setString("Mars_Menu", json.toString());
    }

    public JSONObject getPlatform() {
        String strPlatformJson = getString("Mars_Platform", "");
        JSONObject platform = null;
        try {
            if (strPlatformJson.isEmpty()) {
                platform = new JSONObject();
            } else {
                platform = new JSONObject(strPlatformJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
        return platform;
    }

    public void setUserRule(String key, String value) {
        setString("Mars_UserRule" + key, value);
    }

    public JSONObject getManagement() {
        String context = getString("Mars_Management", "");
        JSONObject management = null;
        try {
            if (context.isEmpty()) {
                management = new JSONObject();
            } else {
                management = new JSONObject(context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
        return management;
    }

    public JSONObject getMenu() {
        JSONObject menu = null;
        String strMenu = getString("Mars_Menu", "");
        try {
            if (strMenu.isEmpty()) {
                menu = new JSONObject();
            } else {
                menu = new JSONObject(strMenu);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
        return menu;
    }

    public JSONObject getSettingData() {
        String context = getString("Mars_SettingData", "");
        JSONObject data = null;
        try {
            if (context.isEmpty()) {
                data = new JSONObject();
            } else {
                data = new JSONObject(context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
        return data;
    }

    public void setSettingData(JSONObject setting) {
        // Stored through setJson, while getSettingData reads it back with getString and parses it.
        setJson("Mars_SettingData", setting);
    }

    /**
     * Returns 0 when the version was never set.
     */
    public Long getSettingVersion() {
        return getLong("Mars_SettingVersion", 0L);
    }

    /**
     * Picks the suffix exactly as getPrivacyPolicy does, but for 'Mars_UserRule' keys and
     * 'UserRule' resources.
     */
    public String getUserRule(int language) {
        String resId;
        String environmentString = "";
        if (language == 41 || language == 6 || language == 40) {
            if (UjTools.GetSDKCompany().equals("uj")) {
                environmentString = "TW";
            } else if (UjTools.GetSDKCompany().equals("up")) {
                environmentString = "HK";
            }
        } else if (UjTools.GetSDKLanguage() == 22) {
            environmentString = "JP";
        } else if (UjTools.GetSDKLanguage() == 23) {
            environmentString = "KOR";
        } else {
            environmentString = "EN";
        }
        resId = "UserRule" + environmentString;
        return getString("Mars_UserRule" + environmentString, UjTools.GetStringResource(resId));
    }

    public void setManagement(JSONObject json) {
        setString("Mars_Management", json.toString());
    }

    public String getSocialMedia() {
        return getString("Mars_SocialMedia", "");
    }

    @Override
    public void clearMars() {
        try {
            // Reads the stored JSON entry rather than jsonCache, so only keys committed there are
            // removed; Forever entries never appear in it and survive.
            JSONObject marsJson = new JSONObject(this.prefs.getString(fullKey(), new JSONObject().toString()));
            Iterator<String> childKey = marsJson.keys();
            while (childKey.hasNext()) {
                String key = childKey.next();
                this.prefs.edit().remove(key).apply();
            }
            // The JSON entry is removed last and then reloaded, leaving jsonCache as an empty
            // object.
            this.prefs.edit().remove(fullKey()).apply();
            loadFromPrefs();
        } catch (JSONException e) {
            // A malformed JSON entry fails at parsing, before any removal, so every key stays in
            // place.
            UjLog.LogErr(e.getMessage());
        }
    }
}
