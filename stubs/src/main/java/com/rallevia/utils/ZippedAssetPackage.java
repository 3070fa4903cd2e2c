// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.utils;

import com.rallevia.core.BinaryData;

/** Style assets held as a zip archive. */
public class ZippedAssetPackage extends AssetPackage {
    private final BinaryData zipData;

    public ZippedAssetPackage(BinaryData zipData) {
        this.zipData = zipData;
    }
}
