/*
 * An interface where onShown and resetFocus have empty defaults, so implementers supply the rest,
 * including route refresh and tariff scroll handling.
 */
package com.priravik.priravik.feature.main

import android.net.Uri

/**
 * A tab of the main screen that takes orders: shown and hidden with its tab, it also receives the
 * deep links the main screen gets.
 */
interface MainFragment {
    fun isMainScreen(): Boolean
    fun onShown() {}
    fun onHidden()
    fun resetFocus() {}
    fun handleDeepLink(action: String, data: Uri?)

    fun refreshRoute()
    fun onTariffsScrolled(visibleItemPosition: Int)
}
