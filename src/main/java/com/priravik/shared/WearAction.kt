/*
 * Pairs an action type with a payload of any type T.
 */
package com.priravik.shared

data class WearAction<T>(
    val type: WearActionType,
    val data: T
)
