// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.components;

import com.rallevia.layers.Layer;
import java.util.ArrayList;
import java.util.List;

/**
 * The layers of a map view, bottom first. Synchronized: the app reads them from background
 * threads while the UI thread adds to them.
 */
public class Layers {
    private final List<Layer> layers = new ArrayList<>();

    public synchronized int count() {
        return layers.size();
    }

    public synchronized Layer get(int index) {
        return layers.get(index);
    }

    public synchronized void insert(int index, Layer layer) {
        layers.add(index, layer);
    }

    public synchronized void add(Layer layer) {
        layers.add(layer);
    }
}
