// Stand-in for Google Pay (play-services-wallet, not served by any registry): only the members the app calls.
// Billing stand-in: Google Pay is never ready and never pays.

package com.google.android.gms.wallet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Client of the payments API. There is no Google Pay here: isReadyToPay answers false and
 * loadPaymentData fails, both as already completed tasks.
 */
public class PaymentsClient {
    static final String UNAVAILABLE_MESSAGE = "Google Pay is not available in this build";

    private final Wallet.WalletOptions options;

    PaymentsClient(Wallet.WalletOptions options) {
        this.options = options;
    }

    /**
     * The request is not read here, while the real client checks the payment methods it allows
     * against the device and account.
     */
    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return Tasks.forResult(Boolean.FALSE);
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        return Tasks.forException(
                new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED, UNAVAILABLE_MESSAGE)));
    }
}
