/*
 * Declares one injection entry point for a TariffsListDialog, returned by
 * DataComponent.tariffDetailComponent.
 */
package com.priravik.priravik.di.component

import com.priravik.priravik.feature.tariffs.list.TariffsListDialog

interface TariffDetailInjector {

    fun inject(fragment: TariffsListDialog)
}
