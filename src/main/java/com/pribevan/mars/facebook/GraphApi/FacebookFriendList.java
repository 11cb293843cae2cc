/*
 * Loads the current user's friends through the Graph API /me/friends endpoint and keeps them in
 * static, process-wide state that the getters read. RequestFriendList starts an asynchronous
 * request. Its callback stores the summary total_count, merges each returned entry's id and name
 * into the list and map, then reports the outcome to MarsMain on channel "4". The getters return
 * whatever the last completed callback left, so they give empty results and a zero total until a
 * request has finished.
 */
package com.pribevan.mars.facebook.GraphApi;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.platform.FacebookPlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookFriendList {

    /**
     * Ids accumulate across requests and are never cleared here; the callback adds an id only if
     * it is absent, so the list keeps first-seen order without duplicates.
     */
    private static List<String> friendIds = new ArrayList<>();
    /**
     * Maps id to name; the first name stored for an id is kept, and later responses do not
     * overwrite it.
     */
    private static Map<String, String> friendNames = new HashMap<>();
    private static int totalFriends = 0;

    public static List<String> GetFriendList()
    {
        // Returns the list field itself, so callers see ids added by later callbacks.
        return friendIds;
    }

    public static String GetFriendName(String userId)
    {
        return friendNames.get(userId);
    }

    public static int InGameFriendCount()
    {
        return GetFriendList().size();
    }

    public static int NotInGameFriendsCount()
    {
        // Example: a total_count of 120 with 30 stored ids gives 90.
        return TotalFriends() - InGameFriendCount();
    }

    // 透過 Graph Api 將當前使用者的玩伴名單拉回來
    public static void RequestFriendList()
    {
        Bundle params = new Bundle();
        params.putString("fields", "id");
        params.putString("fields", "name");

        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/friends", params, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {

                // On error no stored data changes; a toast shows the error code, and the error
                // message carries the API name and the code.
                if (response.getError() != null) {
                    UjTools.SafeToast(UjTools.GetStringResource("FailErrorCode") + Integer.toString(response.getError().getErrorCode()));
                    MarsMain.Instance().SendMessage("4", FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG,
                        new String[]{FacebookPlatform.FRIENDLIST_API, Integer.toString(response.getError().getErrorCode())});
                } else {

                    try {
                        // getJSONObject and getJSONArray throw JSONException when summary or data
                        // is missing, which jumps to the catch and skips storing entries.
                        JSONObject summary = response.getJSONObject().getJSONObject("summary");
                        totalFriends = summary.getInt("total_count");

                        JSONArray dataArray = response.getJSONObject().getJSONArray("data");
                        UjLog.LogInfo("[Total Friends : " + TotalFriends() + "]");

                        for (int i = 0; i < dataArray.length(); i++) {

                            if (!friendNames.containsKey(dataArray.getJSONObject(i).getString("id"))) {
                                friendNames.put(dataArray.getJSONObject(i).getString("id"),
                                    dataArray.getJSONObject(i).getString("name"));
                            }

                            if (!friendIds.contains(dataArray.getJSONObject(i).getString("id")))
                            {
                                friendIds.add(dataArray.getJSONObject(i).getString("id"));
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    finally {
                        // Runs from finally, so the success message with code 0 goes out whenever
                        // the response had no error, even if parsing stopped partway.
                        MarsMain.Instance().SendMessage("4", FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONSUCCESS_MSG,
                            new String[]{FacebookPlatform.FRIENDLIST_API, Integer.toString(0)});
                    }
                }
            }
        });
        // Returns at once; the callback runs when the response arrives.
        request.executeAsync();
    }

    public static int TotalFriends()
    {
        return totalFriends;
    }
}
