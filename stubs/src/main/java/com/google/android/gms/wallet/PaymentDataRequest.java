// Stand-in for Google Pay (play-services-wallet, not served by any registry): only the members the app calls.
// Billing stand-in: Google Pay is never ready and never pays.

package com.google.android.gms.wallet;

/** A payment sheet request, built from its JSON form. */
public final class PaymentDataRequest {
    private final String json;

    private PaymentDataRequest(String json) {
        this.json = json;
    }

    public static PaymentDataRequest fromJson(String json) {
        return new PaymentDataRequest(json);
    }
}
