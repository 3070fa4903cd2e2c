// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.core;

/** A point in map coordinates (for the base projection: metres of the spherical mercator plane). */
public class MapPos {
    private final double x;
    private final double y;
    private final double z;

    public MapPos() {
        this(0, 0, 0);
    }

    public MapPos(double x, double y) {
        this(x, y, 0);
    }

    public MapPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
