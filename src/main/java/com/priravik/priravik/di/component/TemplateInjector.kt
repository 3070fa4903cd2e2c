/*
 * Returned by MainComponent.templateComponent; offers one named injection entry point each for
 * AddAddressActivity and AddOrEditTemplateActivity.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.template.AddAddressActivity
import com.priravik.priravik.feature.template.AddOrEditTemplateActivity

interface TemplateInjector {

    fun injectAddAddress(addOrEditAddress: AddAddressActivity)

    fun injectAddOrEditTemplate(addAddressActivity: AddOrEditTemplateActivity)
}
