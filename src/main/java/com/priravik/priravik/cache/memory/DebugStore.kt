/*
 * Declares a store of nullable values that are put, read and removed by a string tag.
 */
package com.priravik.priravik.cache.memory

interface DebugStore {

    fun remove(tag: String)

    fun put(tag: String, value: Any?)

    fun get(tag: String): Any?
}
