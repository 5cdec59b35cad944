/*
 * Stand-in for the ONE store client's purchase: the store's JSON answer and its signature.
 * A JSON text without a purchaseId is no purchase.
 */
package com.onestore.iap.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseData {
    private final JSONObject json;
    private final String originalJson;
    private final String signature;

    public PurchaseData(String originalJson, String signature) throws JSONException {
        this.json = new JSONObject(originalJson);
        json.getString("purchaseId");
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getPurchaseId() {
        return json.optString("purchaseId");
    }

    public String getPackageName() {
        return json.optString("packageName");
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState");
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
