package com.velronix.billing;

import com.google.gson.JsonObject;

/**
 * A completed store purchase: the product bought, the store's purchase record and the item it
 * was bought for.
 */
public class TransactionDetails {

    private String mProductId;
    private PurchaseInfo mPurchaseInfo;
    private BillingItemInfo mBillingItemInfo;

    public TransactionDetails(String productId, PurchaseInfo purchaseInfo, BillingItemInfo billingItemInfo) {
        mProductId = productId;
        mPurchaseInfo = purchaseInfo;
        mBillingItemInfo = billingItemInfo;
    }

    public String getProductId() {
        return mProductId;
    }

    public PurchaseInfo getPurchaseInfo() {
        return mPurchaseInfo;
    }

    public BillingItemInfo getBillingItemInfo() {
        return mBillingItemInfo;
    }

    /**
     * The purchase record as the store returned it; sent to the backend unchanged.
     */
    public static class PurchaseInfo {

        private JsonObject mRawResponse;

        public PurchaseInfo(JsonObject rawResponse) {
            mRawResponse = rawResponse;
        }

        public JsonObject getRawResponse() {
            return mRawResponse;
        }
    }
}
