// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.datasources;

import com.rallevia.projections.Projection;

/** A source of vector elements, in a given projection. */
public abstract class VectorDataSource {
    private final Projection projection;

    protected VectorDataSource(Projection projection) {
        this.projection = projection;
    }
}
