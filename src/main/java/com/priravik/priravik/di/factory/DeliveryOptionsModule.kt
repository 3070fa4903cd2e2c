/*
 * Keeps the delivery options view given at construction and builds a DeliveryOptionsPresenterImpl
 * for a view supplied by the caller.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.ui.deliveryoptions.DeliveryOptionsPresenter
import com.priravik.priravik.ui.deliveryoptions.DeliveryOptionsPresenterImpl
import com.priravik.priravik.ui.deliveryoptions.DeliveryOptionsView

class DeliveryOptionsModule(deliveryOptionsView: DeliveryOptionsView) {

    private val deliveryOptionsView = deliveryOptionsView

    /**
     * Each call makes a new presenter bound to the view argument, not the stored field, so pass
     * getDeliveryOptionsView() to keep them the same.
     */
    fun provideDeliveryOptionsPresenter(view: DeliveryOptionsView): DeliveryOptionsPresenter {
        return DeliveryOptionsPresenterImpl(view)
    }

    fun getDeliveryOptionsView(): DeliveryOptionsView {
        return deliveryOptionsView
    }
}
