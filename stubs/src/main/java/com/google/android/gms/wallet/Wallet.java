// Stand-in for Google Pay (play-services-wallet, not served by any registry): only the members the app calls.
// Billing stand-in: Google Pay is never ready and never pays.

package com.google.android.gms.wallet;

import android.content.Context;

/** Entry point: makes a PaymentsClient for the given options. */
public final class Wallet {
    private Wallet() {
    }

    /**
     * The context is not used here, while the real method ties the client to it.
     */
    public static PaymentsClient getPaymentsClient(Context context, WalletOptions options) {
        return new PaymentsClient(options);
    }

    /** Options of a PaymentsClient: the environment (production or test). */
    public static final class WalletOptions {
        private final int environment;

        private WalletOptions(int environment) {
            this.environment = environment;
        }

        public static final class Builder {
            private int environment = WalletConstants.ENVIRONMENT_PRODUCTION;

            public Builder setEnvironment(int environment) {
                this.environment = environment;
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions(environment);
            }
        }
    }
}
