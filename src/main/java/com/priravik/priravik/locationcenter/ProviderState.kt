/*
 * Lifecycle states of a location provider: stopped, running, or paused while its source is
 * unavailable.
 */
package com.priravik.priravik.locationcenter

enum class ProviderState {

    STOPPED,
    STARTED,
    SUSPENDED
}
