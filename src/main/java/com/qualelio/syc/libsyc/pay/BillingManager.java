package com.qualelio.syc.libsyc.pay;

import android.app.Activity;
import android.content.Intent;

import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;
import com.qualelio.syc.libsyc.GameAgent;
import com.qualelio.syc.libsyc.no.NotificationObject;
import com.qualelio.syc.libsyc.sdk.SDKFunc;

import org.json.JSONException;

/**
 * PayManager on the ONE store in-app purchase client. Results go to Unity as PAY, RECOVER_PAY and
 * DELETE_RECEIPT; a purchase travels under SDKFunc's ADBRIX_PURCHASE_* keys.
 */
public class BillingManager implements PayManager {
    private final Activity activity;
    private final PurchaseClient client;
    /** The sku that waits for the store's login. */
    private String pendingSku;

    public BillingManager(Activity activity) {
        this.activity = activity;
        client = new PurchaseClient(activity);
    }

    /**
     * While the store's user is not logged in, the login screen comes first and the purchase goes
     * on in handleLoginData.
     */
    @Override
    public void buy(String sku) {
        if (!client.isLoggedIn()) {
            pendingSku = sku;
            client.launchLoginFlow(activity, SDKFunc.ONESTORE_LOGIN_REQUEST_CODE);
            return;
        }
        client.launchPurchaseFlow(activity, SDKFunc.ONESTORE_PURCHASE_REQUEST_CODE, sku);
    }

    @Override
    public void handleLoginData(Intent data) {
        String sku = pendingSku;
        pendingSku = null;
        if (!client.handleLoginData(data)) {
            PurchaseInvokeUnity(SDKFunc.PAY, null);
        } else if (sku != null) {
            buy(sku);
        }
    }

    @Override
    public void handlePurchaseData(Intent data) {
        PurchaseInvokeUnity(SDKFunc.PAY, client.handlePurchaseData(data));
    }

    /**
     * Sends each purchase that is not yet consumed again.
     */
    @Override
    public void refresh() {
        for (PurchaseData purchase : client.queryPurchases()) {
            PurchaseInvokeUnity(SDKFunc.RECOVER_PAY, purchase);
        }
    }

    /**
     * key is the purchaseID of the purchase to consume.
     */
    @Override
    public void deleteKey(String key) {
        NotificationObject object = new NotificationObject();
        try {
            object.setString("function", SDKFunc.DELETE_RECEIPT);
            object.setInt("code", client.consume(key) ? SDKFunc.Success : 0);
            object.setString(SDKFunc.ADBRIX_PURCHASE_PURCHASEID, key);
            GameAgent.invokeUnity(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        client.terminate();
    }

    /**
     * A null purchase is sent as a failure, code 0.
     */
    private void PurchaseInvokeUnity(String function, PurchaseData purchase) {
        NotificationObject object = new NotificationObject();
        try {
            object.setString("function", function);
            object.setInt("code", purchase != null ? SDKFunc.Success : 0);
            if (purchase != null) {
                object.setInt(SDKFunc.ADBRIX_PURCHASE_CHANNEL, GameAgent.getOpID());
                object.setString(SDKFunc.ADBRIX_PURCHASE_PURCHASEID, purchase.getPurchaseId());
                object.setString(SDKFunc.ADBRIX_PURCHASE_PKGNAME, purchase.getPackageName());
                object.setString(SDKFunc.ADBRIX_PURCHASE_PRODUCTID, purchase.getProductId());
                object.setInt(SDKFunc.ADBRIX_PURCHASE_STATE, purchase.getPurchaseState());
                object.setString(SDKFunc.ADBRIX_PURCHASE_TIME, String.valueOf(purchase.getPurchaseTime()));
                object.setString(SDKFunc.ADBRIX_PURCHASE_TOKEN, purchase.getPurchaseToken());
                object.setString(SDKFunc.ADBRIX_PURCHASE_ORDERID, purchase.getOrderId());
                object.setString(SDKFunc.ADBRIX_ORIGINAL_JSON, purchase.getOriginalJson());
                object.setString(SDKFunc.ADBRIX_PURCHASE_SIGNATURE, purchase.getSignature());
            }
            GameAgent.invokeUnity(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
