// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.layers;

import com.rallevia.datasources.TileDataSource;

/** A tile layer of raster (image) tiles. */
public class RasterTileLayer extends TileLayer {
    public RasterTileLayer(TileDataSource dataSource) {
        super(dataSource);
    }
}
