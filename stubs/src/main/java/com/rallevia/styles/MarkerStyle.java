// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.styles;

import com.rallevia.graphics.Bitmap;

/** How a marker is drawn; made by MarkerStyleBuilder. */
public class MarkerStyle {
    private final Bitmap bitmap;
    private final float size;
    private final float anchorX;
    private final float anchorY;

    MarkerStyle(Bitmap bitmap, float size, float anchorX, float anchorY) {
        this.bitmap = bitmap;
        this.size = size;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }
}
