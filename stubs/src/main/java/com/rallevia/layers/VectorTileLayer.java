// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.layers;

import com.rallevia.datasources.TileDataSource;
import com.rallevia.vectortiles.VectorTileDecoder;

/** A tile layer of vector tiles, read with a decoder. Label render order is null until set. */
public class VectorTileLayer extends TileLayer {
    private final VectorTileDecoder tileDecoder;
    private VectorTileRenderOrder labelRenderOrder;

    public VectorTileLayer(TileDataSource dataSource, VectorTileDecoder tileDecoder) {
        super(dataSource);
        this.tileDecoder = tileDecoder;
    }

    public VectorTileDecoder getTileDecoder() {
        return tileDecoder;
    }

    public VectorTileRenderOrder getLabelRenderOrder() {
        return labelRenderOrder;
    }

    public void setLabelRenderOrder(VectorTileRenderOrder labelRenderOrder) {
        this.labelRenderOrder = labelRenderOrder;
    }
}
