// Stand-in for the Metrix analytics SDK (ir.metrix:metrix, not served by any registry): only the members the app calls.
// Nothing is sent anywhere.

package ir.metrix.sdk;

/** Analytics entry point; events are dropped. */
public final class Metrix {
    private static final Metrix INSTANCE = new Metrix();

    private Metrix() {
    }

    public static Metrix getInstance() {
        return INSTANCE;
    }

    public void newEvent(String eventName) {
    }
}
