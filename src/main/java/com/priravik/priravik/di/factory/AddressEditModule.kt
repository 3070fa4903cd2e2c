/*
 * Builds the address-edit presenter by pairing the view fixed in the constructor with the API
 * given to createPresenter, and returns a new presenter on each call.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.feature.address_edit.AddressEditPresenter
import com.priravik.priravik.feature.address_edit.AddressEditPresenterImpl
import com.priravik.priravik.feature.address_edit.AddressEditView

class AddressEditModule(private val addressEditView: AddressEditView) {

    fun createPresenter(api: PriravikApi): AddressEditPresenter {
        return AddressEditPresenterImpl(api, addressEditView);
    }
}
