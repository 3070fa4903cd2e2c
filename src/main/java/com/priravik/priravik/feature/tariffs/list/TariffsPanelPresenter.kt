/*
 * Declares the contract between the tariffs list dialog and its presenter: dialog arguments are
 * bound to a view, and tariffs can be looked up for a set of selected ids.
 */
package com.priravik.priravik.feature.tariffs.list

import android.os.Bundle
import com.priravik.priravik.model.PriceInfo

/**
 * Presenter of the tariffs list dialog.
 */
interface TariffsPanelPresenter {

    /**
     * Reads the dialog arguments and shows the tariffs of the requested category on the view.
     */
    fun bindArguments(arguments: Bundle?, view: TariffsPanelView)

    /**
     * Returns the PriceInfo entries that match the given ids.
     */
    fun getTariffsForSelection(selectedIds: Set<Int>): List<PriceInfo>

    fun isTariffInfoEnabled(): Boolean
}
