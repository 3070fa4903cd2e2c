// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.core;

import java.util.ArrayList;
import java.util.List;

/** Ordered list of map positions. Not a java.util.List: its size() is a long. */
public class MapPosVector {
    private final List<MapPos> items = new ArrayList<>();

    public void add(MapPos pos) {
        items.add(pos);
    }

    public long size() {
        return items.size();
    }

    public MapPos get(int index) {
        return items.get(index);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
