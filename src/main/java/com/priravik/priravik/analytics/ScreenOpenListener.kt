/*
 * Declares one argument-free tracking callback, trackScreenOpen.
 */
package com.priravik.priravik.analytics

interface ScreenOpenListener {
    fun trackScreenOpen()
}
