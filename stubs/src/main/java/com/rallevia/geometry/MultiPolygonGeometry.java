// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.geometry;

import com.rallevia.core.MapPos;
import com.rallevia.core.MapPosVector;
import java.util.ArrayList;
import java.util.List;

/** Several polygons taken as one geometry. */
public class MultiPolygonGeometry extends Geometry {
    private final List<PolygonGeometry> geometries;

    public MultiPolygonGeometry(List<PolygonGeometry> geometries) {
        this.geometries = new ArrayList<>(geometries);
    }

    public int getGeometryCount() {
        return geometries.size();
    }

    public PolygonGeometry getGeometry(int index) {
        return geometries.get(index);
    }

    @Override
    public MapPos getCenterPos() {
        MapPosVector[] parts = new MapPosVector[geometries.size()];
        for (int i = 0; i < parts.length; i++) {
            parts[i] = geometries.get(i).getPoses();
        }
        return boundsCenter(parts);
    }
}
