// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.vectortiles;

/** Turns vector tile data into drawable features. */
public abstract class VectorTileDecoder {
}
