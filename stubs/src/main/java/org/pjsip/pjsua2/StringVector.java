// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.List;

/** List of strings, e.g. STUN server addresses. */
public class StringVector {
    private final List<String> items = new ArrayList<>();

    public void add(String item) {
        items.add(item);
    }
}
