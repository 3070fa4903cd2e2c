/*
 * View contract that receives the description text to display.
 */
package com.priravik.priravik.feature.tariffs

import com.priravik.priravik.feature.core.ContextHost

interface TariffDescriptionView : ContextHost {
    fun showDescription(description: String)
}
