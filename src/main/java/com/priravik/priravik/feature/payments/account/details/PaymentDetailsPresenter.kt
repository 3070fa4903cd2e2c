/*
 * Operations the details fragment delegates; changeCardState gets a null bindingId when the user
 * unchecks a card.
 */
package com.priravik.priravik.feature.payments.account.details

interface PaymentDetailsPresenter {
    fun isPremialAvailable(): Boolean
    fun loadCards(paymentId: Int)
    fun isPaymentMethodsLoaded(): Boolean
    fun changeCardState(paymentId: Int, bindingId: Long?)
    fun deleteCard(paymentId: Int, bindingId: Long)
}
