/*
 * Base bottom-sheet fragment that owns a coroutine job tied to its lifecycle and a per-fragment DI
 * component. onCreate creates a SupervisorJob and then builds the component through initComponent;
 * onDestroy cancels the job. Uncaught coroutine failures pass through the handler in
 * coroutineContext to logCoroutineException. That method gives ordinary exceptions to onError and
 * logs anything that escapes to logcat and Crashlytics.
 */
package com.priravik.priravik.dialogs

import android.os.Bundle
import android.util.Log
import androidx.annotation.CallSuper
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.di.component.DataComponent
import com.priravik.priravik.di.factory.BaseFragmentModule
import com.priravik.priravik.exceptions.WrappedException
import com.priravik.priravik.feature.core.ContextHost
import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

open class BottomSheetFragment : BottomSheetDialogFragment(), ContextHost {

    /*
    Created in onCreate and cancelled in onDestroy
     */
    private lateinit var job: Job

    /**
     * Guards onDestroy: job is lateinit, so cancelling it before onCreate has assigned it would
     * throw.
     */
    private var jobCreated: Boolean = false

    lateinit var component: DataComponent

    /**
     * Receives uncaught coroutine failures from the handler in coroutineContext. Anything thrown
     * inside the try ends in the catch block and is reported, including cancellation and failures
     * raised by onError itself.
     */
    private fun logCoroutineException(context: CoroutineContext, e: Throwable) {
        try {
            if (e is CancellationException) {
                // rethrown so that it is logged below
                throw e
            } else {
                onError(e as Exception)
            }

        } catch (t: Throwable) {
            // Wraps the failure with this class's name and logs it under a message made of the
            // thread name in brackets, e.g. "[main]" on the main thread.
            val wrapper = WrappedException(javaClass.name, t)
            val thread = Thread.currentThread()
            val builder = StringBuilder()
            builder.append("[")
                    .append(thread.name)
                    .append("]")
            Log.e(null, builder.toString(), wrapper)
            try {
                // Errors from Crashlytics are swallowed so that reporting does not throw out of
                // the exception handler.
                FirebaseCrashlytics.getInstance().recordException(wrapper)
            } catch (ignored: Throwable) {

            }
        }
    }

    override fun onError(e: Exception?) {
        // do nothing, override if needed
    }

    override val hostContext: android.content.Context?
        get() = context

    /**
     * A new context is built on each read from the lifecycle job, the main dispatcher and a
     * handler that forwards to logCoroutineException. Because the job is a SupervisorJob, one
     * failing child does not cancel its siblings.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main + object : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler.Key) {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                this@BottomSheetFragment.logCoroutineException(context, exception)
            }
        }

    override val isActive: Boolean
        get() {
            val activity = activity ?: return false
            // False when there is no activity, the activity is finishing, the fragment is not
            // added, or it is being removed.
            return !activity.isFinishing && isAdded && !isRemoving
        }

    open fun showFragment(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    /**
     * Overrides must call super, since this call assigns component and injects this fragment
     * through the subcomponent built from BaseFragmentModule.
     */
    @CallSuper
    open fun initComponent() {
        val base = PriravikApplication.applicationComponent
        val factory = BaseFragmentModule(this)
        component = base.plus(factory)
        component.injectHistoryDialog(this)
    }

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        ru.priravik.tools.Log.it(TAG, "ON ATTACH FRAGMENT $this")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The job is created before initComponent and before subclass code that runs after
        // super.onCreate, so coroutineContext is ready for both.
        job = SupervisorJob()
        jobCreated = true

        initComponent()
        ru.priravik.tools.Log.it(TAG, "ON CREATE FRAGMENT $this")
    }

    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: android.os.Bundle?): android.view.View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        ru.priravik.tools.Log.it(TAG, "ON CREATE VIEW FRAGMENT $this")
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()

        if (jobCreated) {
            // Cancelling the job stops coroutines started in coroutineContext once the fragment is
            // destroyed.
            job.cancel()
        }
    }

    override fun onSaveInstanceState(outState: android.os.Bundle) {
        super.onSaveInstanceState(outState)
        ru.priravik.tools.Log.it(TAG, "ON SAVE INSTANCE STATE FRAGMENT $this")
    }

    override fun onStop() {
        super.onStop()
        ru.priravik.tools.Log.it(TAG, "ON STOP FRAGMENT $this")
    }

    protected fun showKeyboard(view: android.view.View?) {
        if (view != null && activity != null) {
            val imManager = activity?.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as? android.view.inputmethod.InputMethodManager
            imManager?.showSoftInput(view, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT)
        }
    }

    companion object {

        private const val TAG = "com.priravik.priravik.fragments.bottom_sheet"
    }
}
