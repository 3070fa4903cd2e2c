/*
 * Groups an address id, street id and house into one value-compared cache key.
 */
package com.priravik.priravik.feature.main.address

internal data class AddressDetails(private val addressId: Int?, private val streetId: Int?, private val house: String?)
