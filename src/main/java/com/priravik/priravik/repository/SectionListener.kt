/*
 * Callback that receives which RideSection changed.
 */
package com.priravik.priravik.repository

interface SectionListener {
    fun onSectionChanged(section: RideSection)
}
