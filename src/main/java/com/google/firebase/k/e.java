/*
 * Keeps last-heartbeat timestamps per key in the private SharedPreferences file
 * "FirebaseAppHeartBeat" behind a process-wide singleton. It answers whether at least 24 hours
 * have passed and records the new time when they have.
 */
package com.google.firebase.k;

import android.content.Context;
import android.content.SharedPreferences;

class e {

    private static e b;

    private final SharedPreferences a;

    private e(Context context) {
        this.a = context.getSharedPreferences("FirebaseAppHeartBeat", 0);
    }

    /**
     * Only the Context of the first call builds the instance; later Contexts are ignored.
     */
    static synchronized e a(Context context) {
        if (b == null) {
            b = new e(context);
        }

        return b;
    }

    synchronized boolean b(long timestamp) {
        return this.c("fire-global", timestamp);
    }

    /**
     * A missing key counts as due. Example: stored 1000 and timestamp 86401000 differ by 86400000,
     * exactly 24 hours, so it returns true and stores 86401000.
     */
    synchronized boolean c(String key, long timestamp) {
        if (!this.a.contains(key)) {
            this.a.edit().putLong(key, timestamp).apply();
            return true;
        } else if (timestamp - this.a.getLong(key, -1L) >= 86400000L) {
            this.a.edit().putLong(key, timestamp).apply();
            return true;
        } else {
            return false;
        }
    }
}
