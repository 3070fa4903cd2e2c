// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.ui;

/** Receives map view events; every method does nothing unless overridden. */
public abstract class MapEventListener {
    public void onMapClicked(MapClickInfo mapClickInfo) {
    }

    /** The map has drawn everything it has to draw for now. */
    public void onMapIdle() {
    }

    /** The camera moved. */
    public void onMapMoved() {
    }

    /** The map is fully drawn and no longer changing. */
    public void onMapStable() {
    }
}
