/*
 * Declares hooks for when the go-out prompt is shown and clicked.
 */
package com.priravik.priravik.analytics

interface GoOutCallback {
    fun onGoOutShown()
    fun onGoOutClicked()
}
