/*
 * Contract for recording named events and screen openings with optional Bundle parameters,
 * fetching parameters by table name, and setting or removing user properties.
 */
package com.priravik.priravik.interactor

import android.app.Activity
import android.os.Bundle

interface EventTracker {
    fun logEvent(name: String, params: Bundle?)

    fun openScreen(activity: Activity?, screenName: String, params: Bundle?)

    fun getEventParams(tableName: String): Bundle?

    fun setUserProperty(propertyName: String, value: Bundle?)
    fun removeUserProperty(propertyName: String)
}
