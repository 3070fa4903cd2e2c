// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.vectorelements;

import java.util.ArrayList;
import java.util.List;

/** Ordered list of vector elements. Not a java.util.List: its size() is a long. */
public class VectorElementVector {
    private final List<VectorElement> items = new ArrayList<>();

    public void add(VectorElement element) {
        items.add(element);
    }

    public long size() {
        return items.size();
    }
}
