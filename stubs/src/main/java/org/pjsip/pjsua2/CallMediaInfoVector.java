// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.List;

/**
 * The media streams of a call. Not a java.util.List on purpose: Kotlin callers use size() as a
 * method (SWIG style, returning long).
 */
public class CallMediaInfoVector {
    private final List<CallMediaInfo> items = new ArrayList<>();

    public long size() {
        return items.size();
    }

    public void add(CallMediaInfo item) {
        items.add(item);
    }

    public CallMediaInfo get(int index) {
        return items.get(index);
    }
}
