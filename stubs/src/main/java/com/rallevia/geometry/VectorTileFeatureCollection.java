// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.geometry;

import java.util.ArrayList;
import java.util.List;

/** The features a vector tile search found. */
public class VectorTileFeatureCollection {
    private final List<VectorTileFeature> features;

    public VectorTileFeatureCollection(List<VectorTileFeature> features) {
        this.features = new ArrayList<>(features);
    }

    public int getFeatureCount() {
        return features.size();
    }

    public VectorTileFeature getFeature(int index) {
        return features.get(index);
    }
}
