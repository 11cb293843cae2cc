/*
 * Keeps per-player preferences on top of BasePrefs, with one cached instance at a time that is
 * swapped whenever a different player id is requested. The preference file name is built from the
 * player id. Time values are stored under keys prefixed by fullKey(), and two clear operations
 * reset either the whole store or the entries listed in the JSON stored at fullKey().
 */
package com.pribevan.mars.core.common.cast;

import android.content.Context;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountPrefs extends BasePrefs {
    private String playerId = "";
    private static AccountPrefs instance = null;

    /**
     * An empty id throws inside the try and is caught, so the object keeps an empty playerId and
     * initPrefs is never called.
     */
    public AccountPrefs(Context _context, String playerId) {
        super(_context);
        try {
            if (playerId.equals("")) {
                throw new Exception("PlayerId Is Null");
            }
            this.playerId = playerId;
            UjLog.LogDebug("Load player data: " + playerId);
            initPrefs(this.playerId + "-" + "Mars_Prefs_Dictionary");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For a fullKey() of F, "PrivacyUpdateTime" becomes "F-PrivacyUpdateTime".
     */
    private String prefixKey(String key) {
        return fullKey() + "-" + key;
    }

    /**
     * Asking for "a" then "b" builds a second instance and drops the first. Any exception is
     * printed and the current instance, which may still be null, is returned.
     */
    public static AccountPrefs getInstance(String playerId) {
        try {
            if (instance == null || !playerId.equals(instance.getPlayerId())) {
                UjLog.LogDebug("create new prefs_account");
                instance = new AccountPrefs(MarsMain.Instance().GetContext(), playerId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return instance;
    }

    public void setUidLinked(String uidLinked) {
        setString("PGS_UID_LINKED", uidLinked);
    }

    public String getPlayerId() {
        return this.playerId;
    }

    public Long getPrivacyUpdateTime(Long defaultValue) {
        return getLong(prefixKey("PrivacyUpdateTime"), defaultValue);
    }

    public String getUidLinked(String defaultValue) {
        // Only this player's dictionary: the plain key that setString also writes is shared by all players.
        return jsonCache.optString("PGS_UID_LINKED", defaultValue);
    }

    @Override
    public void clearAll() {
        // Removes every entry of the backing preferences, then reloads so the in-memory cache
        // matches.
        this.prefs.edit().clear().apply();
        loadFromPrefs();
    }

    public void setUserRuleUpdateTime(Long value) {
        setLongForever(prefixKey("UserRuleUpdateTime"), value);
    }

    @Override
    public void clearMars() {
        try {
            // A missing entry parses as an empty object, so only the fullKey() entry itself is
            // removed.
            JSONObject marsJson = new JSONObject(this.prefs.getString(fullKey(), new JSONObject().toString()));
            Iterator<String> childKey = marsJson.keys();
            while (childKey.hasNext()) {
                String key = childKey.next();
                // Each key of the stored JSON is also removed as a top-level preference entry.
                this.prefs.edit().remove(key).apply();
            }
            this.prefs.edit().remove(fullKey()).apply();
            loadFromPrefs();
        } catch (JSONException e) {
            UjLog.LogErr(e.getMessage());
        }
    }

    public void setPrivacyUpdateTime(Long value) {
        setLongForever(prefixKey("PrivacyUpdateTime"), value);
    }

    public Long getUserRuleUpdateTime(Long defaultValue) {
        return getLong(prefixKey("UserRuleUpdateTime"), defaultValue);
    }
}
