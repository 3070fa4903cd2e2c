/*
 * Declares what other code reads or changes on an order, including building its request
 * parameters.
 */
package com.priravik.priravik.model

interface OrderStatus {
    fun setCommentText(commentText: String?)
    fun getCommentText(): String?
    fun getStartAddress(): String?
    fun isAccountZero(): Boolean
    fun listServices(): List<OptionItem>?
    fun getContactPhone(): String?
    fun toRequest(): ParamsProvider
    fun hasDate(): Boolean
    fun listTariffIds(): List<Int>?
}
