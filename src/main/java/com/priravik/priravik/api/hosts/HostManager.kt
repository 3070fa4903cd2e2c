/*
 * Contract for saving hosts, attaching a HostListener, and suspending host lookup.
 */
package com.priravik.priravik.api.hosts

interface HostManager {

    fun saveHosts(hosts: Set<String>)
    fun clearHost()
    fun setListener(listener: HostListener?)

    suspend fun getActualHost(): String
}
