/*
 * Declares one injection entry point for an AddressEditActivity, returned by
 * MainComponent.addressEditComponent.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.address_edit.AddressEditActivity

interface AddressEditInjector {

    fun inject(addressEditActivity: AddressEditActivity)
}
