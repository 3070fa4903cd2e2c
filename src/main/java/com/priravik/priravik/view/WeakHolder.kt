package com.priravik.priravik.view

import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException

/**
 * Holds an object weakly; awaitValue throws CancellationException once it is collected, so
 * coroutine code handles this as cancellation.
 */
class WeakHolder<T : Any>(obj :T) {
    private val ref = WeakReference(obj)
    suspend fun awaitValue() = ref.get() ?: throw CancellationException()
}

inline fun<T : Any> T.asWeakReference() = WeakHolder<T>(this)
