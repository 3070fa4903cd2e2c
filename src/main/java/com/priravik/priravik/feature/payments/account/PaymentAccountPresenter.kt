/*
 * Gives the account screen its owned payment method and add-card permission.
 */
package com.priravik.priravik.feature.payments.account

import com.priravik.priravik.model.PaymentMethod

interface PaymentAccountPresenter {

    fun getOwnedPaymentMethod(): PaymentMethod?
    fun isAddCardAllowed(): Boolean

}
