// Stand-in for com.android.billingclient.api.Purchase (Play billing library 1.x): a purchase as
// Google Play reports it, read from its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {

    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mParsedJson;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        mParsedJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getOrderId() {
        return mParsedJson.optString("orderId");
    }

    public String getSku() {
        return mParsedJson.optString("productId");
    }

    public String getPurchaseToken() {
        return mParsedJson.optString("token", mParsedJson.optString("purchaseToken"));
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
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
