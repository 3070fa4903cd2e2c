// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.styles;

import com.rallevia.graphics.Color;

/** Collects line style values; buildStyle() makes the style. Unset values stay null / 0. */
public class LineStyleBuilder {
    private Color color;
    private float width;
    private LineJoinType lineJoinType;

    public void setColor(Color color) {
        this.color = color;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setLineJoinType(LineJoinType lineJoinType) {
        this.lineJoinType = lineJoinType;
    }

    public LineStyle buildStyle() {
        return new LineStyle(color, width, lineJoinType);
    }
}
