// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.layers;

/** When labels of a vector tile layer are drawn. */
public enum VectorTileRenderOrder {
    /** After all layers. */
    VECTOR_TILE_RENDER_ORDER_LAST
}
