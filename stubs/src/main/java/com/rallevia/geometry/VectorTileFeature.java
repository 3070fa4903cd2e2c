// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.geometry;

import com.rallevia.core.Variant;

/** One feature read from a vector tile: its layer name, geometry and properties. */
public class VectorTileFeature {
    private final String layerName;
    private final Geometry geometry;
    private final Variant properties;

    public VectorTileFeature(String layerName, Geometry geometry, Variant properties) {
        this.layerName = layerName;
        this.geometry = geometry;
        this.properties = properties;
    }

    public String getLayerName() {
        return layerName;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public Variant getProperties() {
        return properties;
    }
}
