/*
 * Gives Gson the generic list type that handleIntent needs to parse route points.
 */
package com.priravik.priravik.interactor

import com.google.gson.reflect.TypeToken
import com.priravik.priravik.model.RoutePointResponse

internal class PointsListType : TypeToken<List<RoutePointResponse>>()
