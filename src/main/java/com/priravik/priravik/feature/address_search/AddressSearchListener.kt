package com.priravik.priravik.feature.address_search

import com.priravik.priravik.feature.core.ContextHost

/**
 * Extends ContextHost so search UI can reach a context and also close itself via dismiss.
 */
interface AddressSearchListener : ContextHost {
    fun dismiss()
}
