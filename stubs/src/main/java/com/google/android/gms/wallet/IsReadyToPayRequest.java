// Stand-in for Google Pay (play-services-wallet, not served by any registry): only the members the app calls.
// Billing stand-in: Google Pay is never ready and never pays.

package com.google.android.gms.wallet;

/** A readiness check request, built from its JSON form. */
public final class IsReadyToPayRequest {
    private final String json;

    private IsReadyToPayRequest(String json) {
        this.json = json;
    }

    public static IsReadyToPayRequest fromJson(String json) {
        return new IsReadyToPayRequest(json);
    }
}
