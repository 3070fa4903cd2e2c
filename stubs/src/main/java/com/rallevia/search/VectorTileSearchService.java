// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.search;

import com.rallevia.datasources.TileDataSource;
import com.rallevia.geometry.VectorTileFeatureCollection;
import com.rallevia.vectortiles.VectorTileDecoder;
import java.util.Collections;

/**
 * Searches the features of the vector tiles of a data source. No tiles are ever loaded here (there
 * is no renderer to load them), so every search finds nothing.
 */
public class VectorTileSearchService {
    private final TileDataSource dataSource;
    private final VectorTileDecoder tileDecoder;

    public VectorTileSearchService(TileDataSource dataSource, VectorTileDecoder tileDecoder) {
        this.dataSource = dataSource;
        this.tileDecoder = tileDecoder;
    }

    public VectorTileFeatureCollection findFeatures(SearchRequest request) {
        return new VectorTileFeatureCollection(Collections.emptyList());
    }
}
