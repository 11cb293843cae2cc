/*
 * Keeps consume records in memory and mirrors the whole map into the Billing_Consume_Backup
 * preference as one JSON object keyed like the map. Each record is a string map holding the
 * purchase's original JSON, signature, UJOrderID and consume result code. addRecord and
 * removeConsumeRecord save after every change, and loadBackup rebuilds the map from the stored
 * text. Records therefore survive a restart only if loadBackup runs before they are read.
 */
package com.pribevan.mars.billing;

import com.android.billingclient.api.Purchase;
import com.pribevan.mars.core.common.MarsPrefs;
import com.pribevan.mars.core.common.utils.UjLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeBackup {
    /**
     * Keyed by purchase.getOrderId() as written by addRecord, although the lookup methods call
     * their parameter token.
     */
    private final Map<String, Map<String, String>> consumeRecords = new HashMap<>();

    private String backupTag = "";
    private final List<String> consumedOrderIds = new ArrayList<>();

    public Map<String, Map<String, String>> getConsumeRecords() {
        // Only the outer map is copied; the inner record maps are the same objects the backup
        // holds.
        return new HashMap<>(consumeRecords);
    }

    /**
     * 讀取指定兌現紀錄
     *
     * @param token token
     */
    public Map<String, String> getRecord(String token) {
        if (consumeRecords.containsKey(token)) {
            // Returns the stored record itself, so a caller's edits change it in memory but reach
            // the preference only at the next saveBackup.
            return consumeRecords.get(token);
        }

        return null;
    }

    /**
     * 新增兌現紀錄
     *
     * @param ujOrderId order id
     * @param purchase purchase
     * @param result 兌現結果
     */
    public void addRecord(String ujOrderId, Purchase purchase, String result) {
        Map<String, String> recordItem = new HashMap<>();
        recordItem.put("OriginalJson", purchase.getOriginalJson());
        recordItem.put("Signature", purchase.getSignature());
        recordItem.put("UJOrderID", ujOrderId);
        recordItem.put("consumeResultCode", result);
        // A second record for the same order ID replaces the first, and the whole map is written
        // out at once.
        consumeRecords.put(purchase.getOrderId(), recordItem);
        saveBackup();
    }

    public void saveBackup() {
        try {
            if (consumeRecords.isEmpty()) {
                // An empty map is saved as an empty string, which loadBackup reads as no backup.
                MarsPrefs.getInstance().setString("Billing_Consume_Backup", "");
            } else {
                JSONObject jsonBody = new JSONObject();
                for (String token : consumeRecords.keySet()) {
                    JSONObject jsonItem = new JSONObject();
                    Map<String, String> recordItem = getRecord(token);

                    for (String key : recordItem.keySet()) {
                        String value = recordItem.get(key);
                        jsonItem.put(key, value);
                    }
                    jsonBody.put(token, jsonItem);
                }
                MarsPrefs.getInstance().setString("Billing_Consume_Backup", jsonBody.toString());
            }
        } catch (JSONException e) {
            // On a JSON error nothing is written, so the preference keeps its previous value.
            UjLog.LogWarn(e.getMessage());
        }
    }

    /**
     * 移除兌現紀錄
     *
     * @param token token
     */
    public void removeConsumeRecord(String token) {
        if (consumeRecords.containsKey(token)) {
            UjLog.LogDebug("remove consume order data ...=>" + token);
            consumeRecords.remove(token);
            saveBackup();
        }
    }

    public String getConsumeResultCode(String token) {
        Map<String, String> itemMap = getRecord(token);
        if (itemMap != null) {
            // Null if the record has no consumeResultCode entry; an unknown key gives an empty
            // string instead.
            return itemMap.get("consumeResultCode");
        }
        return "";
    }

    /**
     * 讀取兌現紀錄
     */
    public void loadBackup() {
        String json = MarsPrefs.getInstance().getString("Billing_Consume_Backup", "");
        if (json.equals("")) {
            // With nothing stored, the in-memory records are left as they are rather than cleared.
            MarsPrefs.getInstance().setString("Billing_Consume_Backup", "");
        } else {
            consumeRecords.clear();
            try {
                json = MarsPrefs.getInstance().getString("Billing_Consume_Backup", new JSONObject().toString());
                JSONObject jsonBody = new JSONObject(json);

                Iterator<String> iterBody = jsonBody.keys();
                while (iterBody.hasNext()) {
                    String iterName = iterBody.next();
                    JSONObject jsonItem = jsonBody.getJSONObject(iterName);
                    Map<String, String> recordItem = new HashMap<>();

                    Iterator<String> iterItem = jsonItem.keys();
                    while (iterItem.hasNext()) {
                        String itemName = iterItem.next();
                        recordItem.put(itemName, jsonItem.optString(itemName));
                    }
                    consumeRecords.put(iterName, recordItem);
                }
            } catch (JSONException e) {
                UjLog.LogWarn(e.getMessage());
            }
        }
    }
}
