/*
 * Callbacks the presenter uses to show meet points and toggle a progress indicator.
 */
package com.priravik.priravik.feature.address_edit

import com.priravik.priravik.feature.core.ContextHost

interface AddressEditView : ContextHost {
    fun showMeetPoints(points: List<String>?)
    fun setProgressVisible(isVisible: Boolean)
}
