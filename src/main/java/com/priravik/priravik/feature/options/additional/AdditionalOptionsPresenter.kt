/*
 * Contract for the extra options screen: the activity reads the initial comment, phone, options,
 * price prefix and phone format from it and pushes edits back. initialize must come before
 * refresh, as onCreate orders them.
 */
package com.priravik.priravik.feature.options.additional

import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.model.PriceInfo

interface AdditionalOptionsPresenter {

    val price: PriceInfo?
    val isCommentEnabled: Boolean
    val isOtherPanelVisible: Boolean
    val phone: String?
    var comment: String?
    val options: List<OptionItem>?
    val phoneFormat: PhoneFormatter

    fun initialize(view: AdditionalOptionsView, onOrder: Boolean, canCalculate: Boolean, forTemplate: Boolean)
    fun refresh()
    fun saveState(options: List<OptionItem>, comment: String, phone: String)
    fun saveComment(comment: String)
}
