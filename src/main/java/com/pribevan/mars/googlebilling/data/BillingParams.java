/*
 * Holds one purchase's product id, trade id and user id plus a launched flag, and serializes them
 * into the JSON order message.
 */
package com.pribevan.mars.googlebilling.data;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingParams {
    private String firstValue = "";
    private String secondValue = "";
    private String thirdValue = "";
    private boolean flag = false;

    /**
     * Setters return this so that create can chain them; setFlag returns void and must be called
     * separately, so launched stays false unless it is called.
     */
    public BillingParams setFirstValue(String firstValue) {
        this.firstValue = firstValue;
        return this;
    }


    public BillingParams setSecondValue(String secondValue) {
        this.secondValue = secondValue;
        return this;
    }

    public BillingParams setThirdValue(String thirdValue) {
        this.thirdValue = thirdValue;
        return this;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getThirdValue() {
        return thirdValue;
    }

    /**
     * The order as a JSON string, sent as the first argument of the purchase-updated message.
     */
    public String toMessage() {
        JSONObject json = new JSONObject();
        try {
            // Fields map to the keys productId, tradeId, userId and launched; values never set
            // serialize as empty strings.
            json.put("productId", firstValue);
            json.put("tradeId", secondValue);
            json.put("userId", thirdValue);
            json.put("launched", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static BillingParams create(String productId, String tradeId, String userId) {

        // Example: create("gem_100", "T1", "u9").toMessage() yields an object with those three
        // values and launched set to false.
        BillingParams p = new BillingParams()
                .setFirstValue(productId)
                .setSecondValue(tradeId)
                .setThirdValue(userId);


        return p;
    }
}
