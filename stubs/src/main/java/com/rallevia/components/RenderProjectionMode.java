// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.components;

/** How the map plane is rendered. */
public enum RenderProjectionMode {
    /** A flat map. */
    RENDER_PROJECTION_MODE_PLANAR
}
