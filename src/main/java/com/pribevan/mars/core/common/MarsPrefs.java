/*
 * A singleton preference store built on BasePrefs under the dictionary name Mars_Prefs_Dictionary,
 * with two ways to wipe it. clearAll empties the whole store. clearMars removes only the entries
 * listed in the JSON dictionary saved under fullKey(), then the dictionary itself. Both then
 * reload the in-memory copy through loadFromPrefs.
 */
package com.pribevan.mars.core.common;

import android.content.Context;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.cast.BasePrefs;
import com.pribevan.mars.core.common.utils.UjLog;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MarsPrefs extends BasePrefs {

    private static MarsPrefs instance;

    public static MarsPrefs getInstance() {
        if (instance == null) {
            UjLog.LogDebug("create new prefs");
            instance = new MarsPrefs(MarsMain.Instance().GetContext());
        }
        return instance;
    }

    public MarsPrefs(Context context) {
        super(context);

        super.initPrefs("Mars_Prefs_Dictionary");
    }

    @Override
    public void clearAll() {
        prefs.edit().clear().apply();
        loadFromPrefs();
    }

    @Override
    public void clearMars(){

        try {
            String dictionaryKey = fullKey();
            // A missing dictionary reads as an empty JSON object, so only the dictionary entry
            // itself is removed. Unparseable text throws before any removal and is only logged.
            String InAppRawData = prefs.getString(dictionaryKey, new JSONObject().toString());

            JSONObject InAppData = new JSONObject(InAppRawData);
            Iterator<?> keys = InAppData.keys();
            while( keys.hasNext() ){
                String key = (String)keys.next();
                prefs.edit().remove(key).apply();
            }

            dictionaryKey = fullKey();
            prefs.edit().remove(dictionaryKey).apply();

            loadFromPrefs();
        }catch (JSONException ex){
            UjLog.LogErr(ex.getMessage());
        }
    }
}
