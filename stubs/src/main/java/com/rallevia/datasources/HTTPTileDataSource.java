// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.datasources;

import com.rallevia.projections.EPSG3857;

/**
 * Tiles fetched over HTTP from a URL template, in web mercator. Nothing is fetched here: there is
 * no renderer to ask for tiles.
 */
public class HTTPTileDataSource extends TileDataSource {
    private final int minZoom;
    private final int maxZoom;
    private final String baseURL;
    private boolean maxAgeHeaderCheck;

    public HTTPTileDataSource(int minZoom, int maxZoom, String baseURL) {
        super(new EPSG3857());
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.baseURL = baseURL;
    }

    public boolean getMaxAgeHeaderCheck() {
        return maxAgeHeaderCheck;
    }

    public void setMaxAgeHeaderCheck(boolean maxAgeHeaderCheck) {
        this.maxAgeHeaderCheck = maxAgeHeaderCheck;
    }
}
