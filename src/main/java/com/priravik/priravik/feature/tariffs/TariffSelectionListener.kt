/*
 * Marks a view as a receiver of tariff selections, with the ContextHost contract.
 */
package com.priravik.priravik.feature.tariffs

import com.priravik.priravik.feature.core.ContextHost

interface TariffSelectionListener: ContextHost {
}
