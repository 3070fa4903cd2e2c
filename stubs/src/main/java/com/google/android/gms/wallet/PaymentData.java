// Stand-in for Google Pay (play-services-wallet, not served by any registry): only the members the app calls.
// Billing stand-in: Google Pay is never ready and never pays.

package com.google.android.gms.wallet;

import android.content.Intent;

/**
 * The result of a completed payment sheet. The stand-in never completes a payment, so no instance
 * is ever made: getFromIntent always answers null.
 */
public final class PaymentData {
    private final String json;

    private PaymentData(String json) {
        this.json = json;
    }

    /** Always null: no result intent of this stand-in carries payment data. */
    public static PaymentData getFromIntent(Intent data) {
        // The data argument is ignored here, whereas Google Pay reads PaymentData from it.
        return null;
    }

    public String toJson() {
        return json;
    }
}
