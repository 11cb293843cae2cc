/*
 * Stores Facebook access tokens as Gson JSON in the default shared preferences. When an
 * environment type is set, each key gets that type and a dash as a prefix. A JSON dictionary,
 * saved under a fixed key, records every key passed to save, so clear can later remove those
 * entries. prefs, dictionary and prefix are static and shared.
 */
package com.pribevan.mars.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;

import com.facebook.AccessToken;
import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenStore {
    private static TokenStore instance;

    public static TokenStore getInstance() {
        if (instance == null) {
            instance = new TokenStore(MarsMain.Instance().GetContext());
        }
        // This check is separate from creating the instance, so after clear sets both fields to
        // null the next call rebuilds them. With environment type "dev", save("FB_Game_token",
        // ...) writes "dev-FB_Game_token". If the JSON fails to parse, dictionary stays null.
        if (dictionary == null) {
            try {
                String envionmentType = MarsDefine.ENVIRONMENT_TYPE;
                if(envionmentType == null || envionmentType.equals(""))
                    prefix = "";
                else
                    prefix = envionmentType + STRING_DASH;
                dictionary = new JSONObject(prefs.getString(PREFS_DICTIONARY_KEY, new JSONObject().toString()));
            } catch (JSONException e) {
                UjLog.LogErr(e.getMessage());
            }
        }
        return instance;
    }

    /**
     * Each new instance replaces the shared static prefs.
     */
    public TokenStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static final String PREFS_DICTIONARY_KEY = "Facebook_Prefs_Dictionary";

    private static JSONObject dictionary = null;

    private static String prefix = "";
    private static final String STRING_DASH = "-";

    private static SharedPreferences prefs = null;

    /**
     * Reads the prefixed key first and falls back to the bare key. When neither is present, Gson
     * parses an empty string, and load returns null.
     */
    public AccessToken load(String key, String environment) {
        Gson gson = new Gson();
        AccessToken access = null;
        if (prefs.contains(prefix + key)) {
            access = gson.fromJson(prefs.getString(prefix + key, ""), AccessToken.class);
        } else {
            access = gson.fromJson(prefs.getString(key, ""), AccessToken.class);
        }
        return access;
    }

    /**
     * Only the dictionary key matters; its value is always an empty string. dictionary must
     * already be loaded by getInstance. The dictionary itself is stored under an unprefixed key.
     */
    public void save(String key, AccessToken access) {
        try {
            dictionary.put(key, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        prefs.edit().putString(prefix + key, gson.toJson(access)).apply();
        prefs.edit().putString(PREFS_DICTIONARY_KEY, dictionary.toString()).apply();
    }

    /**
     * Wipes the whole default preferences file, not only the token entries.
     */
    public void clearAll() {
        prefs.edit().clear().apply();
    }

    /**
     * Rereads the saved dictionary and removes each listed key under the current prefix, then the
     * dictionary entry itself. Setting instance and dictionary to null makes the next getInstance
     * start fresh.
     */
    public void clear() {
        try {
            dictionary = new JSONObject(prefs.getString(PREFS_DICTIONARY_KEY, new JSONObject().toString()));
            Iterator<?> keys = dictionary.keys();
            while( keys.hasNext() ){
                String key = (String)keys.next();
                UjLog.LogDebug("[Facebook Prefs] Delete data:"+key);
                prefs.edit().remove(prefix+key).apply();
            }
            prefs.edit().remove(PREFS_DICTIONARY_KEY).apply();
            instance = null;
            dictionary = null;
        } catch (JSONException e) {
            UjLog.LogErr(e.getMessage());
        }

    }
}
