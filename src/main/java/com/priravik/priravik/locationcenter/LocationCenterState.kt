/*
 * Running state of the location center, as reported to listeners.
 */
package com.priravik.priravik.locationcenter

enum class LocationCenterState {
    STOPPED,
    STARTED
}
