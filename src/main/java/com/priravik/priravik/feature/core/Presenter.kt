/*
 * A base presenter tied to a weakly held view that runs its coroutines in the supplied scope's
 * context. The job starts already completed, so isJobCompleted is true and init returns a finished
 * Job until a subclass replaces it. runWithView waits for the view, switches to Main and runs the
 * block only while the view is active.
 */
package com.priravik.priravik.feature.core

import com.priravik.priravik.view.WeakHolder
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class Presenter<V : ContextHost>(private val viewRef: WeakHolder<V>, val scope: CoroutineScope) : CoroutineScope {
    /**
     * The job is created and given complete() before any subclass code runs.
     */
    protected var job: Job = Job().apply { complete() }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    open fun <T : ContextHost> init(host: T, arg: Any? = null): Job {
        return job
    }

    open val isJobCompleted: Boolean
        get() = job.isCompleted

    open val jobHandle: Job
        get() = job

    /**
     * The block gets the view both as receiver and as its parameter.
     */
    fun launchOnView(s: CoroutineScope = scope, block: suspend V.(V) -> Unit) {
        s.launch {
            runWithView(block)
        }
    }

    suspend fun runWithView(block: suspend V.(V) -> Unit) {
        withContext(Dispatchers.Main) {
            // An inactive view cancels the coroutine rather than running the block.
            viewRef.awaitValue().takeIf { it.isActive }?.let { it.block(it) }
                    ?: throw CancellationException()
        }
    }

    suspend fun getString(resId: Int): String {
        return runCatching {
            // An inactive view, a missing context or any thrown failure all produce "".
            viewRef.awaitValue().takeIf { it.isActive }?.hostContext?.getString(resId) ?: ""
        }.getOrDefault("")
    }
}
