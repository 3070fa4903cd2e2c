package com.priravik.priravik.di.component

import com.priravik.priravik.feature.tariffs.list.TariffList

/**
 * Injects dependencies into the tariff list.
 */
interface TariffDetailInjector {

    fun inject(fragment: TariffList)
}
