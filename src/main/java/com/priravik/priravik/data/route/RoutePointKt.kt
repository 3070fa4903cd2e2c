/*
 * Builds a RoutePoint from a response and optional meta; the parameters come in the reverse order
 * of the RoutePoint constructor.
 */
package com.priravik.priravik.data.route

import com.priravik.priravik.model.RoutePointResponse

fun create(from: RoutePointResponse?, meta: PointMeta? = null): RoutePoint {
    return RoutePoint(meta, from)
}
