/*
 * Wraps a BillingClient that is built with this object as its purchase listener, so results from
 * purchase flows and from queries both arrive in onPurchasesUpdated. That method refills
 * mPurchases and hands the list to the BillingUpdatesListener. Every request goes through
 * executeServiceRequest. It runs the request at once while mIsServiceConnected is true; otherwise
 * it starts a connection and runs the request only if setup answers OK. The first successful setup
 * tells the listener and then queries the purchases already owned. Once destroy has nulled the
 * client, later requests return without doing anything.
 */
package com.melmenia.swissclock.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's billing client: connects it, queries the owned in-app purchases, starts
 * purchase flows and hands every purchase found to the BillingUpdatesListener.
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * The response code answered until the billing client's setup has finished.
     */
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;

    private static final String TAG = "BillingManager";

    /**
     * Set to null by destroy; executeServiceRequest checks for null and then drops the request.
     */
    private BillingClient mBillingClient;
    /**
     * True from an OK setup until a disconnect, and false at first, so the first request connects
     * before it runs.
     */
    private boolean mIsServiceConnected;
    private final BillingUpdatesListener mBillingUpdatesListener;
    private final Activity mActivity;
    /**
     * The listener receives this same list object on every OK update, and later updates clear and
     * refill its contents.
     */
    private final List<Purchase> mPurchases = new ArrayList<>();
    /**
     * Overwritten by every setup answer, OK or not, after the success runnable has run.
     */
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;

    /**
     * Receives the billing events the screens react to.
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, int result);

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    public BillingManager(Activity activity, final BillingUpdatesListener updatesListener) {
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).build();

        // Once set up, the listener is told and the purchases already owned are queried.
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                mBillingUpdatesListener.onBillingClientSetupFinished();
                queryPurchases();
            }
        });
    }

    /**
     * Called by the billing client with the purchases a flow made, and by queryPurchases.
     */
    @Override
    public void onPurchasesUpdated(int resultCode, List<Purchase> purchases) {
        // Only OK replaces the stored purchases. A null list on OK empties them, so the listener
        // gets an empty list. Cancelled and other codes leave mPurchases and the listener
        // untouched.
        if (resultCode == BillingResponse.OK) {
            mPurchases.clear();
            if (purchases != null) {
                mPurchases.addAll(purchases);
            }
            mBillingUpdatesListener.onPurchasesUpdated(mPurchases);
        } else if (resultCode == BillingResponse.USER_CANCELED) {
            Log.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow");
        } else {
            Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + resultCode);
        }
    }

    public void initiatePurchaseFlow(final String skuId, final String billingType) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                        .setSku(skuId).setType(billingType).build();
                // The store's flow is shown over mActivity, and its outcome returns through
                // onPurchasesUpdated.
                mBillingClient.launchBillingFlow(mActivity, purchaseParams);
            }
        });
    }

    /**
     * Hands the owned in-app purchases to onPurchasesUpdated.
     */
    public void queryPurchases() {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Only INAPP purchases are queried; subscriptions are not part of the result.
                Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                // On an error code the request ends after the log, so the listener keeps the last
                // list it received.
                if (purchasesResult.getResponseCode() != BillingResponse.OK) {
                    Log.w(TAG, "queryPurchases() got an error response code: " + purchasesResult.getResponseCode());
                    return;
                }
                // Passes the result through the flow callback with OK, so both paths update
                // mPurchases in the same way.
                onPurchasesUpdated(BillingResponse.OK, purchasesResult.getPurchasesList());
            }
        });
    }

    /**
     * The setup's response code: 0 once connected, BILLING_MANAGER_NOT_INITIALIZED before.
     */
    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    public void destroy() {
        // The connection is ended only when the client reports ready; otherwise the client is kept
        // and later requests can still connect it.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    private void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                // A failed setup neither marks the service connected nor runs the pending request,
                // so that request is dropped and the next request tries to connect again.
                if (billingResponseCode == BillingResponse.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
                // Stored after executeOnSuccess has run, so a call to getBillingClientResponseCode
                // made inside it still returns the previous value, -1 on the first setup.
                mBillingClientResponseCode = billingResponseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only clears the flag; the next executeServiceRequest starts a new connection.
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * While disconnected, each call starts its own connection, so two requests made before setup
     * finishes each call startConnection.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mBillingClient == null) {
            return;
        }
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            startServiceConnection(runnable);
        }
    }
}
