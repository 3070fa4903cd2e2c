// Stand-in for an unidentified obfuscated SDK class j.a.a.a (no registry serves it): only the members the app calls.
// What it did is unknown (location/tracking start and stop, by its call sites), so both do nothing.

package j.a.a;

import android.content.Context;

public final class a {
    private a() {
    }

    /** Called when location is enabled or the network check is done. */
    public static void i(Context context) {
    }

    /** Called when location is disabled or tracking is initialised. */
    public static void k(Context context) {
    }
}
