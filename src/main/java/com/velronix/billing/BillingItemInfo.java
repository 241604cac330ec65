package com.velronix.billing;

/**
 * What is being bought: "sticker" or "template", its price as text (e.g. "0.99") and the set id.
 * Reported to the backend once the store purchase succeeds.
 */
public class BillingItemInfo {

    private String mItemType;
    private String mPrice;
    private String mItemId;

    public BillingItemInfo(String itemType, String price, String itemId) {
        mItemType = itemType;
        mPrice = price;
        mItemId = itemId;
    }

    public String getItemType() {
        return mItemType;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getItemId() {
        return mItemId;
    }
}
