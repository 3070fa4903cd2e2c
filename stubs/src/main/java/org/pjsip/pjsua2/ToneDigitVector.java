// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.List;

/** List of DTMF digits to play. */
public class ToneDigitVector {
    private final List<ToneDigit> items = new ArrayList<>();

    public void add(ToneDigit item) {
        items.add(item);
    }
}
