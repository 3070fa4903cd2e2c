/*
 * Screen contract for the account activity, adding nothing beyond ContextHost.
 */
package com.priravik.priravik.feature.payments.account

import com.priravik.priravik.feature.core.ContextHost

interface PaymentAccountView : ContextHost
