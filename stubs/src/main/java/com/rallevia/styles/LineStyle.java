// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.styles;

import com.rallevia.graphics.Color;

/** How a line is drawn; made by LineStyleBuilder. */
public class LineStyle {
    private final Color color;
    private final float width;
    private final LineJoinType lineJoinType;

    LineStyle(Color color, float width, LineJoinType lineJoinType) {
        this.color = color;
        this.width = width;
        this.lineJoinType = lineJoinType;
    }

    public Color getColor() {
        return color;
    }
}
