package com.priravik.priravik.feature.address_search

import com.priravik.priravik.feature.core.ContextHost

/**
 * Extends ContextHost so search UI can reach a context; the presenter calls dismiss once init has
 * read the screen's extras, for the screen to show them.
 */
interface AddressSearchListener : ContextHost {
    fun dismiss()
}
