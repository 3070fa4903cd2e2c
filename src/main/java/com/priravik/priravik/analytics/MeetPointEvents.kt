/*
 * Callbacks for meet-point typing, screen opening and ready confirmations.
 */
package com.priravik.priravik.analytics

interface MeetPointEvents {
    fun onTextChanged(text: String)
    fun onReadyOk(screen: String)
    fun onScreenOpened(screen: String, method: String)
    fun onReadySuggested(screen: String)
}
