// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.List;

/** List of credentials of an account. */
public class AuthCredInfoVector {
    private final List<AuthCredInfo> items = new ArrayList<>();

    public void clear() {
        items.clear();
    }

    public void add(AuthCredInfo item) {
        items.add(item);
    }
}
