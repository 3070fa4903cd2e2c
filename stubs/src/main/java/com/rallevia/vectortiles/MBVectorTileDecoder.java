// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.vectortiles;

import com.rallevia.styles.CompiledStyleSet;

/** Decoder for protobuf vector tiles, styled by a compiled style set. */
public class MBVectorTileDecoder extends VectorTileDecoder {
    private final CompiledStyleSet styleSet;

    public MBVectorTileDecoder(CompiledStyleSet styleSet) {
        this.styleSet = styleSet;
    }
}
