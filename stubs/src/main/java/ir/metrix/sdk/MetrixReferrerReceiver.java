// Stand-in for the Metrix analytics SDK (ir.metrix:metrix, not served by any registry): only the members the app calls.
// Nothing is sent anywhere.

package ir.metrix.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Install-referrer receiver; the referrer is dropped. */
public class MetrixReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
