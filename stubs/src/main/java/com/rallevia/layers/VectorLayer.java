// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.layers;

import com.rallevia.datasources.VectorDataSource;

/** A layer that draws the elements of a vector data source. */
public class VectorLayer extends Layer {
    private final VectorDataSource dataSource;

    public VectorLayer(VectorDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public VectorDataSource getDataSource() {
        return dataSource;
    }
}
