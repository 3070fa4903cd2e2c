// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.vectorelements;

import com.rallevia.core.Variant;
import com.rallevia.geometry.Geometry;
import java.util.HashMap;
import java.util.Map;

/** Something drawn by a vector layer, with a visibility flag and string-keyed metadata. */
public abstract class VectorElement {
    private final Map<String, Variant> metaData = new HashMap<>();
    private boolean visible = true;

    public abstract Geometry getGeometry();

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setMetaDataElement(String key, Variant value) {
        metaData.put(key, value);
    }

    /** The stored value, or the null Variant when the key was never set. */
    public Variant getMetaDataElement(String key) {
        Variant value = metaData.get(key);
        return value != null ? value : new Variant();
    }
}
