// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.geometry;

import com.rallevia.core.MapPos;

/** A single point. */
public class PointGeometry extends Geometry {
    private final MapPos pos;

    public PointGeometry(MapPos pos) {
        this.pos = pos;
    }

    @Override
    public MapPos getCenterPos() {
        return pos;
    }
}
