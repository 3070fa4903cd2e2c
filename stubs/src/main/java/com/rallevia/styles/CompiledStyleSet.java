// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.styles;

import com.rallevia.utils.AssetPackage;

/** One named style out of an asset package. */
public class CompiledStyleSet {
    private final AssetPackage assetPackage;
    private final String styleName;

    public CompiledStyleSet(AssetPackage assetPackage, String styleName) {
        this.assetPackage = assetPackage;
        this.styleName = styleName;
    }
}
