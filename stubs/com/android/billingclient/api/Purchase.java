// Stand-in for com.android.billingclient.api.Purchase (Play billing library 1.x): a purchase as
// Google Play reports it, read from its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {

    private final JSONObject mParsedJson;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mParsedJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getSku() {
        return mParsedJson.optString("productId");
    }

    /** The purchases found by BillingClient.queryPurchases, with its response code. */
    public static class PurchasesResult {

        private final int mResponseCode;
        private final List<Purchase> mPurchaseList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            mResponseCode = responseCode;
            mPurchaseList = purchasesList;
        }

        public int getResponseCode() {
            return mResponseCode;
        }

        public List<Purchase> getPurchasesList() {
            return mPurchaseList;
        }
    }
}
