/*
 * Callback interface with a single onRefresh notification method.
 */
package com.priravik.priravik.click

interface RefreshListener {
    fun onRefresh()
}
