/*
 * Looks up meet points for an address, either from a cache that can be cleared or by a suspending
 * load.
 */
package com.priravik.priravik.feature.main.address

interface AddressInteractor {
    fun getCachedMeetPoints(addressId: Int?, streetId: Int?, house: String?): List<String>?
    suspend fun loadMeetPoints(addressId: Int?, streetId: Int?, house: String?): List<String>
    fun clearCache();
}
