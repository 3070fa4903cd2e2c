/*
 * A lifecycle-bound base fragment that owns a coroutine scope, injects shared services and defers
 * work until the fragment is started. onCreate must run first: it creates the SupervisorJob and
 * fills the injected fields that onStart later uses. Between onStart and onStop, tasks from
 * runWhenStarted run at once. At other times they are queued and replayed on the next onStart.
 * Uncaught coroutine failures and presenter errors both reach handleRestartException, which may
 * relaunch the app.
 */
package com.priravik.priravik.feature.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.api.WebSocketService
import com.priravik.priravik.cache.PictureCache
import com.priravik.priravik.di.component.AppSubcomponentFactory
import com.priravik.priravik.di.factory.MainModule
import com.priravik.priravik.exceptions.RestartAppException
import com.priravik.priravik.exceptions.WrappedException
import com.priravik.priravik.auth.presenter.AuthPresenterView
import com.priravik.priravik.auth.presenter.AuthView
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.locationcenter.LocationCenterApi
import com.priravik.priravik.model.City
import com.priravik.priravik.repository.RideStorage
import java.util.Vector
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

open class BaseViewFragment : Fragment(), AuthView {

    private lateinit var job: Job

    /**
     * Lets onDestroy skip cancel when onCreate never assigned the lateinit job, since reading it
     * unassigned would throw.
     */
    private var jobInitialized: Boolean = false

    /**
     * Built anew on every read. Because the job is a SupervisorJob, one failing child does not
     * cancel its siblings. The handler sends uncaught failures to handleError. Reading this before
     * onCreate fails, because job is still unset.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main + CoroutineExceptionHandler { context, throwable -> handleError(context, throwable) }

    @Inject
    protected lateinit var preferences: RideStorage

    @Inject
    protected lateinit var api: WebSocketService

    @Inject
    protected lateinit var broadcastReceiver: NetworkManager

    @Inject
    protected lateinit var pictureCache: PictureCache

    @Inject
    protected lateinit var authPresenter: AuthPresenterView

    @Inject
    protected lateinit var navigator: LocationCenterApi

    /**
     * Stays null until initComponent runs in onCreate.
     */
    var component: AppSubcomponentFactory? = null
    private var started = false
    /**
     * A synchronized list, because runWhenStarted may add tasks from any thread.
     */
    private val delayedTasks: Vector<Runnable> = Vector()

    protected val isStarted: Boolean
        get() = started

    protected open fun initComponent() {
        // The @Inject fields are assigned here. An override that skips this leaves them unset, and
        // onStart would fail on authPresenter.
        component = PriravikApplication.applicationComponent.plus(MainModule(this))
        component?.injectBaseActivity(this)
    }

    override val isActive: Boolean
        get() = !((activity == null || activity!!.isFinishing || !isAdded || isRemoving))

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each onCreate gets a fresh job, so coroutines from a destroyed instance stay cancelled.
        job = SupervisorJob()
        jobInitialized = true
        initComponent()
    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        if (jobInitialized) {
            job.cancel()
        }
    }

    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
        // Queued tasks are dropped with the view, so they never replay against a later view.
        delayedTasks.clear()
    }

    open fun clearCurrentFocus() {
        activity?.currentFocus?.clearFocus()
    }

    @CallSuper
    override fun onStart() {
        super.onStart()
        started = true
        authPresenter.addAuthObserver()
        // Tasks queued while stopped are replayed once the fragment is visible again
        val it = delayedTasks.listIterator()
        while (it.hasNext()) {
            val task = it.next()
            // Each task is removed before it is launched, so a replay launches it only once.
            it.remove()
            launch(coroutineContext) {
                // Checked again inside the coroutine because Main dispatch can run it after a
                // later onStop. A task skipped here is not queued again.
                if (isActive && isStarted) {
                    task.run()
                }
            }
        }
    }

    @CallSuper
    override fun onStop() {
        super.onStop()
        started = false
        authPresenter.removeAuthObserver()
    }

    open fun runWhenStarted(task: Runnable) {
        if (started) {
            // Runs synchronously on the calling thread.
            task.run()
        } else {
            delayedTasks.add(task)
        }
    }

    override val hostContext: Context?
        get() = context

    override fun onAuth() {
    }

    override fun showUpdateMessage(message: String, link: String): Boolean {
        return false
    }

    override fun suggestCity(city: City, forced: Boolean) {
    }

    override fun deepLinkHandled(action: String?, uri: Uri?) {
    }

    override fun onError(e: Exception?) = handleRestartException(e)

    open fun handleRestartException(e: Exception?) {
        if (e is RestartAppException) {
            // No restart happens while TrackingService is running. Otherwise all activities in the
            // task are finished and the launch intent starts a new task.
            if (!TrackingService.isRunning(activity)) {
                val launchIntent = activity?.packageManager?.getLaunchIntentForPackage(activity?.packageName ?: "")
                if (launchIntent != null) {
                    activity?.let { androidx.core.app.ActivityCompat.finishAffinity(it) }
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(launchIntent)
                }
            }
        }
    }

    // Exceptions go to handleRestartException; cancellations and other throwables are logged and reported
    private fun handleError(context: CoroutineContext, throwable: Throwable) {
        try {
            // Only a CancellationException makes takeIf yield null and hit the elvis rethrow. A
            // non-Exception Throwable fails the cast instead, and both cases land in the catch.
            throwable.takeIf { it !is CancellationException }?.let {
                handleRestartException(throwable as Exception)
            } ?: throw throwable
        } catch (e: Throwable) {
            val wrapped = WrappedException(javaClass.name, e)
            Log.e(null, "[${Thread.currentThread().name}]", wrapped)
            try {
                // Errors from crash reporting are swallowed so the handler itself never throws.
                FirebaseCrashlytics.getInstance().recordException(wrapped)
            } catch (ignored: Throwable) {
            }
        }
    }
}
