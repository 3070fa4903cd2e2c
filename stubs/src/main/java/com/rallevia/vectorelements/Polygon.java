// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.vectorelements;

import com.rallevia.geometry.PolygonGeometry;
import com.rallevia.styles.PolygonStyle;

/** A filled polygon. */
public class Polygon extends VectorElement {
    private final PolygonGeometry geometry;
    private final PolygonStyle style;

    public Polygon(PolygonGeometry geometry, PolygonStyle style) {
        this.geometry = geometry;
        this.style = style;
    }

    @Override
    public PolygonGeometry getGeometry() {
        return geometry;
    }
}
