/*
 * Declares one injection entry point for an AddressSearchActivity, returned by
 * MainComponent.addressSearchComponent.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.address_search.AddressSearchActivity

interface AddressSearchInjector {

    fun inject(addressSearchActivity: AddressSearchActivity)
}
