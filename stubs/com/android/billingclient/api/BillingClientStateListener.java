// Stand-in for com.android.billingclient.api.BillingClientStateListener (Play billing library 1.x):
// told when the billing client's setup has finished or its service is lost.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
