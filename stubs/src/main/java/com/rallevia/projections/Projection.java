// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.projections;

/** A map projection: the coordinate system map positions are given in. */
public abstract class Projection {
}
