// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.components;

import com.rallevia.core.MapRange;
import com.rallevia.core.MapVec;
import com.rallevia.projections.EPSG3857;
import com.rallevia.projections.Projection;

/**
 * Settings of a map view. The base projection is web mercator; the zoom range starts as 0..24 (the
 * zoom levels of web map tiles) and tilt as 30..90 degrees (90 = looking straight down).
 */
public class Options {
    private final Projection baseProjection = new EPSG3857();
    private MapVec mainLightDirection;
    private boolean zoomGestures;
    private int tileThreadPoolSize;
    private int tileDrawSize;
    private MapRange tiltRange = new MapRange(30, 90);
    private MapRange zoomRange = new MapRange(0, 24);
    private boolean rotatable;
    private RenderProjectionMode renderProjectionMode;

    public Projection getBaseProjection() {
        return baseProjection;
    }

    public MapVec getMainLightDirection() {
        return mainLightDirection;
    }

    public void setMainLightDirection(MapVec mainLightDirection) {
        this.mainLightDirection = mainLightDirection;
    }

    public boolean getZoomGestures() {
        return zoomGestures;
    }

    public void setZoomGestures(boolean zoomGestures) {
        this.zoomGestures = zoomGestures;
    }

    public int getTileThreadPoolSize() {
        return tileThreadPoolSize;
    }

    public void setTileThreadPoolSize(int tileThreadPoolSize) {
        this.tileThreadPoolSize = tileThreadPoolSize;
    }

    public int getTileDrawSize() {
        return tileDrawSize;
    }

    public void setTileDrawSize(int tileDrawSize) {
        this.tileDrawSize = tileDrawSize;
    }

    public MapRange getTiltRange() {
        return tiltRange;
    }

    public void setTiltRange(MapRange tiltRange) {
        this.tiltRange = tiltRange;
    }

    public MapRange getZoomRange() {
        return zoomRange;
    }

    public void setZoomRange(MapRange zoomRange) {
        this.zoomRange = zoomRange;
    }

    public boolean isRotatable() {
        return rotatable;
    }

    public void setRotatable(boolean rotatable) {
        this.rotatable = rotatable;
    }

    public void setRenderProjectionMode(RenderProjectionMode renderProjectionMode) {
        this.renderProjectionMode = renderProjectionMode;
    }
}
