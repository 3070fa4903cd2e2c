/*
 * Keeps a Bundle for each screen name and opens screens by name for the EventTracker contract.
 * logEvent and removeUserProperty write to the same map that getEventParams reads, and openScreen
 * also stores the Bundle for most screens. A new openScreen call for a screen cancels any launch
 * still pending for that name. Ordinary launches run through GlobalScope on the main dispatcher,
 * while trip details start directly from the given Activity.
 */
package com.priravik.priravik.interactor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.required_profile.RequiredProfileActivity
import com.priravik.priravik.feature.trip.TripActivity
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class NavigateInteractorImpl(private val context: Context) : EventTracker {
    /**
     * Holds the last Bundle stored for each screen name and is read back by getEventParams.
     */
    private val screenBundles: MutableMap<String, Bundle?>
    /**
     * Holds the pending start job for each screen so that a later request for the same name can
     * cancel it.
     */
    private var screenJobs = ConcurrentHashMap<String, Job>()

    init {
        screenBundles = LinkedHashMap()
    }

    override fun logEvent(screen: String, bundle: Bundle?) {
        // A null bundle deletes the stored entry instead of storing null.
        if (bundle != null) {
            screenBundles[screen] = bundle
        } else {
            removeUserProperty(screen)
        }
    }

    override fun openScreen(activity: Activity?, screen: String, bundle: Bundle?) {
        // Drop any launch still pending for this screen so that only the latest request starts an
        // activity.
        screenJobs.get(screen)?.cancel()
        screenJobs.remove(screen)
        var intent: Intent? = null
        // REQUIRED_PROFILE does not store its bundle, and an unknown name leaves intent null, so
        // nothing starts.
        when (screen) {
            "REQUIRED_PROFILE" -> intent = RequiredProfileActivity.createIntent(context, bundle)

            "MAIN" -> {
                screenBundles[screen] = bundle
                intent = Intent(context, MainActivityV2::class.java)
            }

            "LOGIN" -> {
                screenBundles[screen] = bundle
                intent = LoginActivity.createIntent(context, null, null, null, null, true)
            }

            "TRIP_DETAILS" -> {
                screenBundles[screen] = bundle
                val tripIntent = Intent(context, TripActivity::class.java)
                if (bundle != null) {
                    // A missing ride_id is passed on as -1.
                    tripIntent.putExtra("ride_id", bundle.getLong("ride_id", -1))
                }
                // Starts for result with request code 8 and bypasses the job map; a null activity
                // starts nothing.
                activity?.startActivityForResult(tripIntent, 8)
                return
            }
        }
        if (intent != null) {
            // NEW_TASK is needed because the stored Context may not be an Activity.
            // REORDER_TO_FRONT brings an existing instance forward.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            val finalIntent = intent
            // Errors while starting the screen are ignored
            screenJobs[screen] = GlobalScope.launch(
                Dispatchers.Main + CoroutineExceptionHandler { _, exception -> }
            ) {
                context.startActivity(finalIntent)
            }
        }
    }

    override fun getEventParams(screen: String): Bundle? {
        return screenBundles[screen]
    }

    override fun setUserProperty(screen: String, bundle: Bundle?) {
        // Passes no Activity, so TRIP_DETAILS cannot open through this path.
        openScreen(null, screen, bundle)
    }

    override fun removeUserProperty(screen: String) {
        screenBundles.remove(screen)
    }
}
