// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.vectorelements;

import com.rallevia.core.MapPosVector;
import com.rallevia.geometry.LineGeometry;
import com.rallevia.styles.LineStyle;

/** A polyline through the given positions. */
public class Line extends VectorElement {
    private MapPosVector poses;
    private LineStyle style;

    public Line(MapPosVector poses, LineStyle style) {
        this.poses = poses;
        this.style = style;
    }

    public MapPosVector getPoses() {
        return poses;
    }

    public void setPoses(MapPosVector poses) {
        this.poses = poses;
    }

    public LineStyle getStyle() {
        return style;
    }

    public void setStyle(LineStyle style) {
        this.style = style;
    }

    @Override
    public LineGeometry getGeometry() {
        return new LineGeometry(poses);
    }
}
