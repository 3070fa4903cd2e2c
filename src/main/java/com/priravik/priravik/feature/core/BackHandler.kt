/*
 * Contract with a single method, handleBack, that returns a Boolean result.
 */
package com.priravik.priravik.feature.core

interface BackHandler {
    fun handleBack(): Boolean
}
