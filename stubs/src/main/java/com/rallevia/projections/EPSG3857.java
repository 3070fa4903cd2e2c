// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.projections;

/** Spherical web mercator (EPSG:3857), the base projection of the map view. */
public class EPSG3857 extends Projection {
}
