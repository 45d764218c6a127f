// Stand-in for com.android.billingclient.api.PurchasesUpdatedListener (Play billing library 1.x):
// told how a purchase flow ended.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
