/*
 * Receiver of menu count changes; both callbacks default to doing nothing.
 */
package com.priravik.priravik.interactor

interface MenuListener {
    fun onMenuUpdated(count: Int?) {}
    fun onMenuItemChanged(type: String, count: Int?) {}
}
