/*
 * Callbacks the presenter drives: showLoading before a fetch and showTicketTypes with the result,
 * plus the members of ContextHost.
 */
package com.priravik.priravik.tickettypes

import com.priravik.priravik.feature.core.ContextHost
import com.priravik.priravik.model.KeyValue

interface TicketTypesView : ContextHost {
    fun showTicketTypes(types: List<KeyValue>)
    fun showLoading()
}
