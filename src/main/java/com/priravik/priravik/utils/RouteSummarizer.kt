/*
 * Turns an ordered list of route points into RouteAddressParams. The first point fills the start
 * fields, the last point fills the end fields, and the points in between become one XML string. A
 * null in the last position is dropped first. Any other null stays, so a null first or last point
 * leaves its start or end fields null, and nulls are removed only from the middle points.
 */
package com.priravik.priravik.utils

import com.priravik.priravik.model.RouteAddressParams
import com.priravik.priravik.model.RoutePointResponse

class RouteSummarizer {

    companion object {

        /**
         * Appends each point's toXml output, in order, inside a single points element.
         */
        private fun wrapPoints(points: List<RoutePointResponse>): String {
            val builder = StringBuilder("<points>")
            points.forEach { builder.append(it.toXml()) }
            builder.append("</points>")
            return builder.toString()
        }

        fun createRouteSummary(routePoints: List<RoutePointResponse?>): RouteAddressParams {
            val preparedRoutePoints = arrayListOf<RoutePointResponse?>()
            // Only a null in the last slot is dropped: [A, B, null] becomes [A, B], and [null]
            // becomes empty, which returns a default RouteAddressParams.
            routePoints.forEachIndexed { index, item ->
                if (!(index == routePoints.lastIndex && item == null)) {
                    preparedRoutePoints.add(item)
                }
            }
            // empty route
            if (preparedRoutePoints.isEmpty()) {
                return RouteAddressParams()
            }

            // single route
            if (preparedRoutePoints.size <= 1) {
                val toPoint = preparedRoutePoints[0]
                return RouteAddressParams(
                    startQuick = toPoint?.addressId,
                    startAddressName = toPoint?.addressName,
                    startStreet = toPoint?.streetId,
                    startHouse = toPoint?.house,
                    startLatitude = toPoint?.latitude,
                    startLongitude = toPoint?.longitude,
                    startRem = toPoint?.comment,
                    startPlaceId = toPoint?.cityId
                )
            }

            val fromPoint = preparedRoutePoints.first()
            val toPoint = preparedRoutePoints.last()

            val points = when {
                // With three or more points, the middle ones lose their nulls and are wrapped. For
                // example, [A, null, C] gives "<points></points>", and [A, B, C, D] puts B then C
                // inside the element. Two points give no additional points.
                preparedRoutePoints.size > 2 -> {
                    val pointsSubset = preparedRoutePoints.subList(
                        1,
                        preparedRoutePoints.size - 1
                    ).filterNotNull()
                    wrapPoints(pointsSubset)
                }
                else -> null
            }
            return RouteAddressParams(
                startQuick = fromPoint?.addressId,
                startAddressName = fromPoint?.addressName,
                startStreet = fromPoint?.streetId,
                startHouse = fromPoint?.house,
                startLatitude = fromPoint?.latitude,
                startLongitude = fromPoint?.longitude,
                startRem = fromPoint?.comment,
                endQuick = toPoint?.addressId,
                endAddressName = toPoint?.addressName,
                endStreet = toPoint?.streetId,
                endHouse = toPoint?.house,
                endLatitude = toPoint?.latitude,
                endLongitude = toPoint?.longitude,
                endRem = toPoint?.comment,
                additionalPoints = points,
                startPlaceId = fromPoint?.cityId,
                endPlaceId = toPoint?.cityId
            )
        }
    }
}
