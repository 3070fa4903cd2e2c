// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.styles;

import com.rallevia.graphics.Bitmap;

/** Collects marker style values; buildStyle() makes the style. */
public class MarkerStyleBuilder {
    private Bitmap bitmap;
    private float size;
    private float anchorX;
    private float anchorY;

    /** Anchor in [-1, 1] on both axes; (0, 0) is the bitmap's centre. */
    public void setAnchorPoint(float x, float y) {
        this.anchorX = x;
        this.anchorY = y;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public MarkerStyle buildStyle() {
        return new MarkerStyle(bitmap, size, anchorX, anchorY);
    }
}
