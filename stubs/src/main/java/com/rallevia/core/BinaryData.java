// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.core;

/** A block of bytes, e.g. a style archive. */
public class BinaryData {
    private final byte[] data;

    public BinaryData(byte[] data) {
        this.data = data;
    }
}
