/*
 * Flattens a Play Billing ProductDetails into a small JSON object and keeps both the object and
 * its string form. This lets a product be saved as text and rebuilt with the String constructor.
 * Getters read keys with optString, which returns an empty string for a missing key instead of
 * throwing.
 */
package com.pribevan.mars.googlebilling.data;

import com.android.billingclient.api.ProductDetails;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

public class UJBillingProduct {

    private String originalJson = "";
    private JSONObject productJson = new JSONObject();

    /**
     * Rebuilds a product from the JSON that getOriginalJson produced.
     */
    public UJBillingProduct(String json) throws JSONException {
        // Throws JSONException for text that isn't a JSON object; otherwise the text is kept
        // unchanged as originalJson.
        productJson = new JSONObject(json);
        originalJson = json;
    }

    public UJBillingProduct(ProductDetails skuDetails) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("type", skuDetails.getProductType());
        obj.put("productId", skuDetails.getProductId());
        obj.put("title", skuDetails.getTitle());
        obj.put("description", skuDetails.getDescription());

        // Price keys are written only when one-time offer details exist; otherwise the price
        // getters return empty strings. toPlainString avoids scientific notation after stripping
        // zeros: 30000000 micros becomes 30.000000, which strips to 3E+1 and prints as "30".
        if (skuDetails.getOneTimePurchaseOfferDetails() != null) {

            // Converts micros to units, e.g. 1990000 gives "1.99".
            obj.put("price_amount", BigDecimal.valueOf(skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros(), 6).stripTrailingZeros().toPlainString());
            obj.put("format_price", skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
            obj.put("price_currency_code", skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
        }

        productJson = obj;
        // originalJson is built from the same object, so the two match and the string can be
        // passed back to the String constructor.
        originalJson = obj.toString();
    }

    public String getProductId() {
        return productJson.optString("productId");
    }

    public String getPrice() {
        return productJson.optString("price");
    }

    public String getFormattedPrice() {
        return productJson.optString("format_price");
    }

    public String getTitle() {
        return productJson.optString("title");
    }

    public String getDescription() {
        return productJson.optString("description");
    }

    public String getCurrencyCode() {
        return productJson.optString("price_currency_code");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public JSONObject getProductJsonObj() {
        // Returns the held object itself, so a caller's changes alter what the getters return but
        // not originalJson.
        return productJson;
    }

    @Override
    public String toString() {
        return "UJBillingProduct => " + getOriginalJson();
    }
}
