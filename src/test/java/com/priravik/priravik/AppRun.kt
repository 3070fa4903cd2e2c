package com.priravik.priravik

import android.os.Looper
import backend.TaxiBackend
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The backend stand-in, started once for all tests, and the app pointed at it as at its last checked host. */
object AppRun {
    val backend: TaxiBackend by lazy { TaxiBackend.start() }

    fun pointAppAtBackend() {
        RuntimeEnvironment.getApplication().getSharedPreferences("priravik", 0).edit()
            .putString("last_checked_host", backend.url()).commit()
    }

    /** Runs the main looper until [done] holds or ten seconds pass; work on other threads goes on meanwhile. */
    fun idleUntil(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }
}
