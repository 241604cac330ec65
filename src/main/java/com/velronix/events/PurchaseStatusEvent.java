/*
 * Pairs a purchased flag with a TransactionDetails object; both are set only by the constructor,
 * and the details come back as the same reference.
 */
package com.velronix.events;

import com.velronix.billing.TransactionDetails;

public class PurchaseStatusEvent {
    private boolean purchased;
    private TransactionDetails details;
    public PurchaseStatusEvent(boolean purchased, TransactionDetails details) {
        this.purchased=purchased;
        this.details=details;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public TransactionDetails getDetails() {
        return details;
    }
}
