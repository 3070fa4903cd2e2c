/*
 * Java-callable check that an array is null or has no elements.
 */
package ru.priravik.lib

object Lib {

    @JvmStatic
    fun isNullOrEmpty(array: Array<*>?): Boolean = array == null || array.isEmpty()
}
