/*
 * Listener base class whose state callback does nothing, so subclasses override only location
 * updates.
 */
package com.priravik.priravik.locationcenter

abstract class EmptyLocationCenterListener : LocationCenterListener {
    override fun onStateChanged(state: LocationCenterState, data: Any?) {
        //No implementation
    }
}
