// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.datasources;

import com.rallevia.projections.Projection;

/** A source of map tiles, in a given projection. */
public abstract class TileDataSource {
    private final Projection projection;

    protected TileDataSource(Projection projection) {
        this.projection = projection;
    }

    public Projection getProjection() {
        return projection;
    }
}
