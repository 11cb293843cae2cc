/*
 * Provides typed get and set methods over the app's default SharedPreferences. Each value set
 * through the normal setters is kept twice: as a plain entry under the caller's key, and as a
 * member of one JSON object stored under a prefixed name that the subclass picks via initPrefs.
 * Getters look in the in-memory JSON object first and fall back to the plain entry. The 'Forever'
 * setters write only the plain entry, so it stays out of the JSON object that subclasses use to
 * decide what clearMars removes.
 */
package com.pribevan.mars.core.common.cast;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.pribevan.mars.MarsDefine;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class BasePrefs {
    protected SharedPreferences prefs;
    /**
     * In-memory mirror of the JSON object stored under fullKey(); starts empty and is replaced by
     * loadFromPrefs.
     */
    protected JSONObject jsonCache = new JSONObject();
    private String keyPrefix = "";
    /**
     * Set by initPrefs; until then fullKey() is only the environment prefix.
     */
    private String keyName = "";

    public abstract void clearMars();
    public abstract void clearAll();

    // Logging of preference access is disabled.
    protected void log(String logMsg) {
    }

    public BasePrefs(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        keyPrefix = MarsDefine.ENVIRONMENT_TYPE;
        // e.g. environment type 'dev' gives 'dev-'; null or empty gives ''.
        keyPrefix = keyPrefix!=null && !keyPrefix.equals("") ? keyPrefix + "-" : "";
    }

    /**
     * Subclasses must call this before using the setters so that fullKey() names their JSON entry.
     */
    protected boolean initPrefs(String prefsKey) {
        keyName = prefsKey;
        return loadFromPrefs();
    }

    protected String fullKey() {
        return keyPrefix + keyName;
    }

    /**
     * A missing entry parses as an empty object. A malformed one skips the assignment and leaves
     * jsonCache unchanged, and the result is true either way.
     */
    protected boolean loadFromPrefs() {
        try {
            String text = this.prefs.getString(fullKey(), new JSONObject().toString());
            JSONObject json = new JSONObject(text);
            jsonCache = json;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    public void resetAll()
    {
        log(getClass().getName() + " - clear all prefs...");
        clearAll();
    }

    public void clearMarsPrefs() {
        log(getClass().getName() + " - clear mars prefs...");
        clearMars();
    }

    /**
     * A value stored as the empty string counts as absent.
     */
    public boolean hasValue(String key) {
        String str = getString(key, "");
        return !str.equals("");
    }

    public void setInt(String key, int value) {
        log("Pref - SetValue : " + key);
        try {
            jsonCache.put(key, value);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // The whole JSON object is stored again on each set, then the plain entry; the two apply
        // calls are separate commits.
        prefs.edit().putString(fullKey(), jsonCache.toString()).apply();
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * Writes only the plain entry, but getInt still prefers a value for the same key already in
     * jsonCache, so a key once set with setInt keeps returning that value.
     */
    public void setIntForever(String key, int value) {
        log("Pref - SetValueForever : " + key);
        prefs.edit().putInt(key, value).apply();
    }

    public void setLong(String key, Long value) {
        log("Pref - SetValue : " + key);
        try {
            jsonCache.put(key, value);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        prefs.edit().putString(fullKey(), jsonCache.toString()).apply();
        prefs.edit().putLong(key, value).apply();
    }

    public void setLongForever(String key, Long value) {
        log("Pref - SetValueForever : " + key);
        prefs.edit().putLong(key, value).apply();
    }

    public void setString(String key, String value) {
        log("Pref - SetValue : " + key);
        try {
            jsonCache.put(key, value);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        prefs.edit().putString(fullKey(), jsonCache.toString()).apply();
        prefs.edit().putString(key, value).apply();
    }

    public void setStringForever(String key, String value) {
        log("Pref - SetValueForever : " + key);
        prefs.edit().putString(key, value).apply();
    }

    public void setJson(String key, JSONObject value) {
        log("Pref - SetValue : " + key);
        try {
            jsonCache.put(key, value);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        prefs.edit().putString(fullKey(), jsonCache.toString()).apply();
        prefs.edit().putString(key, value.toString()).apply();
    }

    /**
     * On any error, e.g. a non-integer stored under the key, 0 is returned rather than
     * defaultValue.
     */
    public int getInt(String key, int defaultValue) {
        try {
            if (jsonCache.has(key)) {
                return jsonCache.getInt(key);
            }
            return prefs.getInt(key, defaultValue);
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    public Long getLong(String key, Long defaultValue) {
        try {
            if (jsonCache.has(key)) {
                return jsonCache.getLong(key);
            }
            return prefs.getLong(key, defaultValue);
        } catch (Exception ex) {
            ex.printStackTrace();
            return Long.valueOf("0");
        }
    }

    public String getString(String key, String defaultValue) {
        try {
            if (jsonCache.has(key)) {
                return jsonCache.getString(key);
            }
            return prefs.getString(key, defaultValue);
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    public void setBoolean(String key, boolean value) {
        log("Pref - SetValue : " + key);
        try {
            jsonCache.put(key, value);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        prefs.edit().putString(fullKey(), jsonCache.toString()).apply();
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            if (jsonCache.has(key)) {
                return jsonCache.getBoolean(key);
            }
            return prefs.getBoolean(key, defaultValue);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Both paths reparse a string into a new JSONObject; a parse error returns null, and so does a
     * null defaultValue when nothing is stored.
     */
    public JSONObject getJson(String key, JSONObject defaultValue) {
        try {
            if (jsonCache.has(key)) {
                return new JSONObject(jsonCache.getString(key));
            }
            return new JSONObject(prefs.getString(key, defaultValue.toString()));
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
