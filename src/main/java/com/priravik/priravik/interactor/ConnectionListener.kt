/*
 * Callback contract reporting whether a connection is currently up or down.
 */
package com.priravik.priravik.interactor

interface ConnectionListener {
    fun onConnectionChanged(isConnected: Boolean)
}
