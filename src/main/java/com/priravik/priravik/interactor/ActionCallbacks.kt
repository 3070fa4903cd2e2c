/*
 * Declares callbacks for acting on a new route point, and for cancelling, closing and retrying.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.model.RoutePointResponse

interface ActionCallbacks {

    fun onAction(newRoutePoint: RoutePointResponse)

    fun onCancel()

    fun onClose()

    fun onRetry()

}
