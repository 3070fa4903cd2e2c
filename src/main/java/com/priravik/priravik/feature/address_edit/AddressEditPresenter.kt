/*
 * Operations for meet-point lookup, point-code validation and checking whether a validation is
 * still running.
 */
package com.priravik.priravik.feature.address_edit

interface AddressEditPresenter {
    fun getMeetPoints(cityId: Int?, houseId: Int?, query: String?)
    fun startValidating(cityId: Int?, code: String?)
    fun isValidating(): Boolean
}
