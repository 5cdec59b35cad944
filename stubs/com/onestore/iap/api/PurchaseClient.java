/*
 * Stand-in for the ONE store in-app purchase client, which no registry serves; only the members
 * that BillingManager calls. It starts the store's login and purchase screens for result and reads
 * the Intents they return. It answers unpaid: only an answer with RESPONSE_OK that carries a
 * purchase is paid, and no such answer is made here. Paid purchases are kept until consumed.
 */
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class PurchaseClient {
    private static final String ACTION_LOGIN = "com.onestore.iap.LOGIN";
    private static final String ACTION_PURCHASE = "com.onestore.iap.PURCHASE";
    public static final String EXTRA_PRODUCT_ID = "productId";
    public static final String EXTRA_RESPONSE_CODE = "responseCode";
    public static final String EXTRA_PURCHASE_DATA = "purchaseData";
    public static final String EXTRA_SIGNATURE = "purchaseSignature";
    public static final int RESPONSE_OK = 0;

    private static final String LOGGED_IN = "loggedIn";

    private SharedPreferences state;
    private SharedPreferences purchases;

    public PurchaseClient(Context context) {
        state = context.getSharedPreferences("onestore_iap", Context.MODE_PRIVATE);
        purchases = context.getSharedPreferences("onestore_iap_purchases", Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn() {
        return state.getBoolean(LOGGED_IN, false);
    }

    public void launchLoginFlow(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN), requestCode);
    }

    /**
     * Returns whether the login screen's answer is OK; the user stays logged in from then on.
     */
    public boolean handleLoginData(Intent data) {
        if (!isOk(data))
            return false;
        state.edit().putBoolean(LOGGED_IN, true).apply();
        return true;
    }

    public void launchPurchaseFlow(Activity activity, int requestCode, String productId) {
        activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra(EXTRA_PRODUCT_ID, productId), requestCode);
    }

    /**
     * Returns the paid purchase that the answer carries, or null for any other answer.
     */
    public PurchaseData handlePurchaseData(Intent data) {
        if (!isOk(data) || data.getStringExtra(EXTRA_PURCHASE_DATA) == null)
            return null;
        try {
            PurchaseData purchase = new PurchaseData(data.getStringExtra(EXTRA_PURCHASE_DATA), data.getStringExtra(EXTRA_SIGNATURE));
            String kept = new JSONArray().put(purchase.getOriginalJson()).put(purchase.getSignature()).toString();
            purchases.edit().putString(purchase.getPurchaseId(), kept).apply();
            return purchase;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The purchases that are paid and not yet consumed.
     */
    public List<PurchaseData> queryPurchases() {
        List<PurchaseData> result = new ArrayList<>();
        for (Object kept : purchases.getAll().values()) {
            try {
                JSONArray array = new JSONArray((String) kept);
                result.add(new PurchaseData(array.getString(0), array.optString(1, null)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns false when no kept purchase has that id.
     */
    public boolean consume(String purchaseId) {
        if (!purchases.contains(purchaseId))
            return false;
        purchases.edit().remove(purchaseId).apply();
        return true;
    }

    /**
     * Ends the connection: the client is not to be used after it.
     */
    public void terminate() {
        state = null;
        purchases = null;
    }

    private static boolean isOk(Intent data) {
        return data != null && data.getIntExtra(EXTRA_RESPONSE_CODE, -1) == RESPONSE_OK;
    }
}
