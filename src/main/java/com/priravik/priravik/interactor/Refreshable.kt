/*
 * Declares a single no-argument refresh hook for implementers to define.
 */
package com.priravik.priravik.interactor

interface Refreshable {

    fun refresh()
}
