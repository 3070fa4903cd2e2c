// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.geometry;

import com.rallevia.core.MapPos;
import com.rallevia.core.MapPosVector;

/** A shape in map coordinates. */
public abstract class Geometry {
    /** Centre of the bounding box. */
    public abstract MapPos getCenterPos();

    /** Centre of the bounding box of the given positions; the origin when there are none. */
    static MapPos boundsCenter(MapPosVector... vectors) {
        boolean any = false;
        double minX = 0, minY = 0, minZ = 0, maxX = 0, maxY = 0, maxZ = 0;
        for (MapPosVector poses : vectors) {
            for (int i = 0; i < poses.size(); i++) {
                MapPos p = poses.get(i);
                if (!any) {
                    minX = maxX = p.getX();
                    minY = maxY = p.getY();
                    minZ = maxZ = p.getZ();
                    any = true;
                } else {
                    minX = Math.min(minX, p.getX());
                    maxX = Math.max(maxX, p.getX());
                    minY = Math.min(minY, p.getY());
                    maxY = Math.max(maxY, p.getY());
                    minZ = Math.min(minZ, p.getZ());
                    maxZ = Math.max(maxZ, p.getZ());
                }
            }
        }
        if (!any) {
            return new MapPos();
        }
        return new MapPos((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2);
    }
}
