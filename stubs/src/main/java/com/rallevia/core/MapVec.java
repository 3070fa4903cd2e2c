// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.core;

/** A direction vector in map space. */
public class MapVec {
    private final double x;
    private final double y;
    private final double z;

    public MapVec(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
