// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.layers;

import com.rallevia.datasources.TileDataSource;

/** A layer drawn from tiles of a tile data source. */
public abstract class TileLayer extends Layer {
    private final TileDataSource dataSource;
    private boolean preloading;

    protected TileLayer(TileDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public TileDataSource getDataSource() {
        return dataSource;
    }

    /** Whether tiles just outside the view are loaded too. */
    public boolean isPreloading() {
        return preloading;
    }

    public void setPreloading(boolean preloading) {
        this.preloading = preloading;
    }
}
