// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.core;

/**
 * A loosely typed value: null, a string or a long. getLong() of a non-long value gives 0, getString()
 * of a null value gives "". None of these values is an object, so an object lookup finds no key and
 * gives the null value.
 */
public class Variant {
    private final Object value;

    /** The null value. */
    public Variant() {
        this.value = null;
    }

    public Variant(String value) {
        this.value = value;
    }

    public Variant(long value) {
        this.value = value;
    }

    public long getLong() {
        return value instanceof Long ? (Long) value : 0L;
    }

    public String getString() {
        return value == null ? "" : value.toString();
    }

    public boolean containsObjectKey(String key) {
        return false;
    }

    public Variant getObjectElement(String key) {
        return new Variant();
    }
}
