// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.datasources;

import com.rallevia.projections.Projection;
import com.rallevia.vectorelements.VectorElement;
import com.rallevia.vectorelements.VectorElementVector;
import java.util.ArrayList;
import java.util.List;

/** Vector elements kept in memory, in the order they were added. */
public class LocalVectorDataSource extends VectorDataSource {
    private final List<VectorElement> elements = new ArrayList<>();

    public LocalVectorDataSource(Projection projection) {
        super(projection);
    }

    public void add(VectorElement element) {
        elements.add(element);
    }

    public void remove(VectorElement element) {
        elements.remove(element);
    }

    public void clear() {
        elements.clear();
    }

    public VectorElementVector getAll() {
        VectorElementVector result = new VectorElementVector();
        for (VectorElement element : elements) {
            result.add(element);
        }
        return result;
    }
}
