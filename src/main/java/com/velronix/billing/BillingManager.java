package com.velronix.billing;

import android.app.Activity;
import android.content.Intent;

import com.velronix.events.PurchaseStatusEvent;

import de.greenrobot.event.EventBus;

/**
 * Buys sticker and template sets in the store and reports each outcome as a PurchaseStatusEvent.
 * <p>
 * Stand-in: Google Play billing is not part of this build, so no purchase ever goes through.
 * Every purchase ends unpaid, and there is never a purchase to hand back or consume.
 */
public class BillingManager {

    private static BillingManager sInstance;

    private BillingManager() {
    }

    public static synchronized BillingManager getInstance() {
        if (sInstance == null) {
            sInstance = new BillingManager();
        }
        return sInstance;
    }

    /**
     * Starts buying the store product for the given item. The outcome is posted as a
     * PurchaseStatusEvent; here it is always "not purchased", with no details.
     */
    public void purchaseItem(Activity activity, String productId, BillingItemInfo billingItemInfo) {
        EventBus.getDefault().post(new PurchaseStatusEvent(false, null));
    }

    /**
     * Takes the result of a purchase screen. No purchase screen is ever started, so no result
     * belongs to billing.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data, BillingItemInfo billingItemInfo) {
        return false;
    }

    /**
     * Marks a bought product as used so it can be bought again. Nothing is ever owned here.
     */
    public void consumePurchase(String productId) {
    }
}
