/*
 * Drives the ONE store purchase path through sdkFunc. PAY, PAY_CHECK and DELETE_RECEIPT go in as
 * commands, answerStore plays the store's login and purchase screens, and the assertions read the
 * JSON the game object received. Each test that expects a result sends INIT first, because the pay
 * manager only exists after it.
 */
package com.qualelio.syc.libsyc;

import android.app.Activity;
import android.content.Intent;

import com.onestore.iap.api.PurchaseClient;
import com.qualelio.syc.libsyc.sdk.SDKFunc;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BillingTest extends PluginTestBase {
    /**
     * Purchase data as the store's screen returns it; its purchaseId is the key that
     * DELETE_RECEIPT later consumes.
     */
    private static final String PURCHASE = "{\"purchaseId\":\"SANDBOX3000\",\"productId\":\"gem_100\",\"purchaseState\":0}";
    private static final Intent OK = new Intent().putExtra(PurchaseClient.EXTRA_RESPONSE_CODE, PurchaseClient.RESPONSE_OK);

    @Test
    public void payAndStoreResultsBeforeInitAreDropped() throws Exception {
        call("PAY", "gem_100");
        // Without INIT, PAY starts no store screen at all.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // The test starts blank activities under both store request codes itself, so answerStore
        // has something to answer; their results then arrive with no pay manager to take them.
        for (int requestCode : new int[]{SDKFunc.ONESTORE_LOGIN_REQUEST_CODE, SDKFunc.ONESTORE_PURCHASE_REQUEST_CODE}) {
            activity.startActivityForResult(new Intent(), requestCode);
            answerStore(requestCode, OK);
        }
        assertTrue(toGame().isEmpty());
    }

    @Test
    public void payFailsOnFailedLoginAndUnpaidAnswer() throws Exception {
        call("INIT", "7");
        call("PAY", "gem_100");
        // An intent without a response code is expected to fail the login, which sends PAY with
        // code 0 and drops the waiting sku.
        answerStore(SDKFunc.ONESTORE_LOGIN_REQUEST_CODE, new Intent());
        assertEquals(0, lastToGame().getInt("code"));

        call("PAY", "gem_100");
        answerStore(SDKFunc.ONESTORE_LOGIN_REQUEST_CODE, OK);
        // peek leaves the purchase screen queued so answerStore can still take it; its sku came
        // through the login that succeeded.
        assertEquals("gem_100", shadowOf(activity).peekNextStartedActivityForResult().intent
                .getStringExtra(PurchaseClient.EXTRA_PRODUCT_ID));
        answerStore(SDKFunc.ONESTORE_PURCHASE_REQUEST_CODE, null);
        assertEquals("PAY", lastToGame().getString("function"));
        assertEquals(0, lastToGame().getInt("code"));
        // Only the two failures were sent; the successful login sends nothing to the game by
        // itself.
        assertEquals(2, toGame().size());
    }

    @Test
    public void paidPurchaseIsSentRecoveredAndConsumedOnce() throws Exception {
        call("INIT", "7");
        call("PAY", "gem_100");
        answerStore(SDKFunc.ONESTORE_LOGIN_REQUEST_CODE, OK);
        answerStore(SDKFunc.ONESTORE_PURCHASE_REQUEST_CODE, new Intent(OK)
                .putExtra(PurchaseClient.EXTRA_PURCHASE_DATA, PURCHASE).putExtra(PurchaseClient.EXTRA_SIGNATURE, "sig"));
        JSONObject pay = lastToGame();
        assertEquals("PAY", pay.getString("function"));
        assertEquals(1, pay.getInt("code"));
        // The channel is the opid 7 that INIT set, as GameAgent.getOpID returns it.
        assertEquals(7, pay.getInt(SDKFunc.ADBRIX_PURCHASE_CHANNEL));
        assertEquals("SANDBOX3000", pay.getString(SDKFunc.ADBRIX_PURCHASE_PURCHASEID));
        assertEquals("gem_100", pay.getString(SDKFunc.ADBRIX_PURCHASE_PRODUCTID));
        assertEquals(PURCHASE, pay.getString(SDKFunc.ADBRIX_ORIGINAL_JSON));
        assertEquals("sig", pay.getString(SDKFunc.ADBRIX_PURCHASE_SIGNATURE));

        call("PAY_CHECK", "");
        assertEquals("RECOVER_PAY", lastToGame().getString("function"));
        assertEquals("SANDBOX3000", lastToGame().getString(SDKFunc.ADBRIX_PURCHASE_PURCHASEID));

        call("DELETE_RECEIPT", "SANDBOX3000");
        assertEquals("DELETE_RECEIPT", lastToGame().getString("function"));
        assertEquals(1, lastToGame().getInt("code"));
        // A second consume of the same purchaseId is expected to fail with code 0.
        call("DELETE_RECEIPT", "SANDBOX3000");
        assertEquals(0, lastToGame().getInt("code"));
        // Once consumed, the purchase is not sent as RECOVER_PAY, so the last message stays the
        // DELETE_RECEIPT one.
        call("PAY_CHECK", "");
        assertEquals("DELETE_RECEIPT", lastToGame().getString("function"));
    }

    /** Plays the store's screen that the plug-in started under requestCode. */
    private void answerStore(int requestCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        // A null answer is given as RESULT_CANCELED; idling the main looper runs what the result
        // posted.
        shadowOf(activity).receiveResult(started.intent, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        ShadowLooper.idleMainLooper();
    }
}
