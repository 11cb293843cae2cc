/*
 * Keeps the list of social share targets, saves it as JSON through SettingsPrefs, and opens a
 * chosen target in another app. saveTargets rebuilds the list from a JSON object and stores its
 * Gson form. loadTargets replaces the list with whatever Gson reads back from the same setting.
 * openTarget is static and uses only the target it is given: it tries the link from buildUrl
 * first, then the plain url.
 */
package com.pribevan.mars.core.cast;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.cast.SettingsPrefs;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareManager {
    private static ShareManager instance;
    /**
     * Starts empty. Both saveTargets and loadTargets swap in a new list, so a reference taken
     * earlier from getTargets goes stale.
     */
    private ArrayList<ShareTarget> targets = new ShareTargetList(this);

    /**
     * Any exception while building, parsing or launching the app link, such as no activity
     * handling it, triggers one retry with the plain url. An exception in that retry propagates.
     */
    public static void openTarget(ShareTarget target) {
        String url = "";

        try
        {
            url = target.buildUrl();
            // An empty result means no app link applies, for example an empty id or an
            // unrecognised name.
            if (url.equals("")) url = target.url;

            Uri uri = Uri.parse(url);

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            MarsMain.Instance().GetActivity().startActivity(intent);
        }
        catch(Exception ex)
        {
            url = target.url;
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            MarsMain.Instance().GetActivity().startActivity(intent);
        }
    }

    public static ShareManager getInstance() {
        if (instance == null)
            instance = new ShareManager();
        return instance;
    }

    /**
     * Uses an exact, case-sensitive name match. The first hit wins, and null means no match.
     */
    public ShareTarget findTarget(String name) {
        for(ShareTarget target : targets) {
            if (target.name.equals(name)) return target;
        }
        return null;
    }

    public ArrayList<ShareTarget> getTargets() {
        return targets;
    }

    public void saveTargets(JSONObject json) throws JSONException {
        ShareTarget target = null;
        targets = new ArrayList<ShareTarget>();
        Iterator<String> keys = json.keys();
        while(keys.hasNext()) {
            String key = keys.next();

            // optString yields an empty string for a missing field, so an entry without an ID
            // still becomes a target and later opens only its url.
            target = new ShareTarget(
                    json.getJSONObject(key).optString("Name"),
                    json.getJSONObject(key).optString("ID"),
                    json.getJSONObject(key).optString("URL"));

            targets.add(target);
        }

        Gson gson = new Gson();
        String savedMedia = gson.toJson(targets);

        SettingsPrefs.getInstance().setSocialMedia(savedMedia);
    }

    public void loadTargets() {
        String savedMedia = SettingsPrefs.getInstance().getSocialMedia();

        targets = new ArrayList<ShareTarget>();
        // The TypeToken subclass carries the element type, so Gson builds ShareTarget objects
        // rather than generic maps.
        targets = new Gson().fromJson(savedMedia,
                new ShareTargetListType(this).getType());
    }
}
