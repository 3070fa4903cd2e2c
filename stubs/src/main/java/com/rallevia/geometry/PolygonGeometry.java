// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.geometry;

import com.rallevia.core.MapPos;
import com.rallevia.core.MapPosVector;

/** A polygon given by its outer ring (not closed: the last position joins the first). */
public class PolygonGeometry extends Geometry {
    private final MapPosVector poses;

    public PolygonGeometry(MapPosVector poses) {
        this.poses = poses;
    }

    public MapPosVector getPoses() {
        return poses;
    }

    @Override
    public MapPos getCenterPos() {
        return boundsCenter(poses);
    }
}
