package com.qualelio.syc.libsyc.pay;

import android.content.Intent;

/**
 * The store behind the payment commands. KoreaActivity creates it on INIT and hands it the
 * store's screen results.
 */
public interface PayManager {
    void buy(String sku);

    void refresh();

    void deleteKey(String key);

    void handlePurchaseData(Intent data);

    void handleLoginData(Intent data);

    void destroy();
}
