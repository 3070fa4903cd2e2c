// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.List;

/** List of tones. */
public class ToneDescVector {
    private final List<ToneDesc> items = new ArrayList<>();

    public void add(ToneDesc item) {
        items.add(item);
    }
}
