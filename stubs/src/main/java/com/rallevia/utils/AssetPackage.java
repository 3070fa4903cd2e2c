// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.utils;

/** A package of style assets. */
public abstract class AssetPackage {
}
