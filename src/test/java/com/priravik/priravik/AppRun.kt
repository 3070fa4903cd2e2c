package com.priravik.priravik

import android.os.Looper
import java.time.Duration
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

    /** Runs the main looper, its clock going on with real time, until [done] holds or thirty seconds pass (the first call to a host tries https first, which a plain http server leaves to time out); work on other threads goes on meanwhile. */
    fun idleUntil(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }
}
