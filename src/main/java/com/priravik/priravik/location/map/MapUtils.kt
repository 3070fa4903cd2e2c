/*
 * Stateless helpers, all in the companion object, convert between spherical-Mercator MapPos values
 * and WGS84 Location or LatLng values, measure and cut routes, find building objects around a
 * point, and set up the map view and its tile layers. The generic route and distance helpers
 * accept Location, MapPos or LatLng and pass every input through toLatLng, skipping it or
 * returning null for anything else. getClosestMapObjects searches the first vector tile layer,
 * turns matching building features into MapObject values and can narrow them with filterObjectsAt,
 * while findNearestObject and mergeDuplicates pick one object out of such a list. During a search
 * the layer's persistent cache is switched to cache-only mode and reset afterwards.
 * configureMapView and addTileLayers each resolve the tile URL and zoom limits from debug
 * preferences first and server configuration second.
 */
package com.priravik.priravik.location.map

import android.content.Context
import android.location.Location
import com.rallevia.components.RenderProjectionMode
import com.rallevia.core.MapPos
import com.rallevia.core.MapRange
import com.rallevia.core.MapVec
import com.rallevia.datasources.HTTPTileDataSource
import com.rallevia.datasources.PersistentCacheTileDataSource
import com.rallevia.geometry.LineGeometry
import com.rallevia.geometry.MultiLineGeometry
import com.rallevia.geometry.MultiPolygonGeometry
import com.rallevia.geometry.PointGeometry
import com.rallevia.geometry.PolygonGeometry
import com.rallevia.layers.RasterTileLayer
import com.rallevia.layers.TileLayer
import com.rallevia.layers.VectorTileLayer
import com.rallevia.layers.VectorTileRenderOrder
import com.rallevia.search.SearchRequest
import com.rallevia.search.VectorTileSearchService
import com.rallevia.styles.CompiledStyleSet
import com.rallevia.ui.MapView
import com.rallevia.utils.ZippedAssetPackage
import com.rallevia.vectorelements.Marker
import com.rallevia.vectortiles.MBVectorTileDecoder
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.feature.debug.DataModule
import com.priravik.priravik.model.MapObject
import com.priravik.priravik.model.TileSourceInfo
import com.priravik.priravik.debugsettings.Theme
import com.priravik.priravik.utils.ThemeHandler
import com.priravik.priravik.map.style.MapStyleLoader
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.withContext
import ru.priravik.tools.LegacyEmulatorDetector
import kotlin.math.atan
import kotlin.math.ceil
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.round
import kotlin.math.sin

/**
 * Has no instance members; all behaviour is in the companion object, which keeps no fields of its
 * own.
 */
class MapUtils {
    companion object {
        // Spherical Mercator projection of a WGS84 coordinate
        fun fromLatLng(longitude: Double, latitude: Double): MapPos {
            // Takes longitude first. x is r times longitude in radians, and y is ln((1 + sin φ)/(1
            // − sin φ)) scaled by 3.1890685E6, which is r / 2, giving the Mercator y = r·atanh(sin
            // φ). Example: longitude 180 gives x = π·6378137 ≈ 20037508.3, and latitude 0 gives y
            // = 0. Near ±90 latitude y grows without bound.
            val lon = Math.toRadians(longitude)
            val r = 6378137.0
            val lat = Math.toRadians(latitude)
            return MapPos(
                r * lon,
                Math.log(
                    (sin(lat) + 1) /
                            (1 - sin(lat))
                ) * 3.1890685E6
            )
        }

        /**
         * Inverse of fromLatLng: longitude comes from x / r and is then wrapped, and latitude
         * comes from the inverse Mercator formula 90° − 2·atan(e^(−y/r)). Returns a new Location
         * that carries only latitude and longitude.
         */
        fun toWgs84(pos: MapPos): Location {
            val x = pos.x
            val y = pos.y
            val r = 6378137.0
            val longitude = Math.toDegrees(x / r)
            // Wraps into [-180, 180). For a raw longitude of 190, floor(370 / 360) = 1, so 360 is
            // subtracted and the result is −170. A raw 180 also becomes −180.
            val lonWrapped = longitude - floor((longitude + 180.0) / 360.0) * 360.0

            val latitude = Math.toDegrees(
                Math.toRadians(90.0) - 2 * atan(exp(-y / r))
            )

            return Location("").apply {
                this.latitude = latitude
                this.longitude = lonWrapped
            }
        }

        /**
         * Converts the source and every route point with toLatLng, and skips route entries that
         * toLatLng cannot convert rather than failing. Returns false when the source cannot be
         * converted, the route is null, or no route point converts. Otherwise the answer comes
         * from GeometryUtils.isWithinDefaultDistance on the converted polyline.
         */
        fun <Q, W> isPointOnRoute(source: Q, newRoute: List<W>?): Boolean {
            val coord = toLatLng(source)
            val tempRoute: ArrayList<LatLng> = arrayListOf()
            newRoute?.let {
                for (coordinate in newRoute) {
                    toLatLng(coordinate)?.also { tempRoute.add(it) }
                }
            }
            return coord != null && tempRoute.isNotEmpty() && GeometryUtils.isWithinDefaultDistance(
                coord,
                tempRoute,
                true
            )
        }

        /**
         * Returns the point on the route nearest to source, as a Location, together with its
         * distance as reported by GeometryUtils.distanceToSegment. Returns null for a null source
         * or a null or empty route.
         */
        fun <Q, W> findClosestPoint(source: Q?, route: List<W>?): Pair<Location, Double>? {
            if (source == null) return null
            if (route.isNullOrEmpty()) return null

            val sourceLat8 = toLatLng(source)

            var resultPoint: LatLng? = sourceLat8
            var resultMinDistance: Double = -1.0

            for (i in route.indices) {
                val pointAStart = route[i]

                // The last point pairs with index 0, so the loop also measures the segment from
                // the last route point back to the first. A one-point route yields a single
                // segment from that point to itself.
                val pointAEndIdx: Int = if (i + 1 >= route.size) 0 else i + 1
                val pointAEnd = route[pointAEndIdx]

                val pointAStartLat8 = toLatLng(pointAStart)
                val pointAEndLat8 = toLatLng(pointAEnd)

                // Pairs where either end cannot be converted are skipped. If every pair is
                // skipped, resultPoint keeps the source's own converted position and the distance
                // stays −1.0.
                if (pointAStartLat8 != null && pointAEndLat8 != null) {
                    val distance = GeometryUtils.distanceToSegment(
                        sourceLat8,
                        pointAStartLat8,
                        pointAEndLat8
                    )

                    // −1.0 marks that no segment has been measured yet, so the first converted
                    // segment always wins. Later segments replace it only when strictly closer,
                    // and ties keep the earlier segment.
                    if (resultMinDistance == -1.0 || distance < resultMinDistance) {
                        resultPoint = GeometryUtils.closestPointOnSegment(
                            sourceLat8,
                            pointAStartLat8,
                            pointAEndLat8
                        )

                        resultMinDistance = distance
                    }
                }
            }

            return resultPoint?.let {
                return Pair(
                    LatLng.toLocation(it),
                    resultMinDistance
                )
            }
        }

        /**
         * Searches the first VectorTileLayer on the map for features within searchRadius of
         * nearObject, runs on Dispatchers.Default, and returns the building objects found there.
         * With cacheOnly, the layer's PersistentCacheTileDataSource is put in cache-only mode for
         * the length of the search and switched back afterwards. When there is no vector layer,
         * the result is an empty list.
         */
        suspend fun getClosestMapObjects(
            mapView: MapView,
            nearObject: MapPos,
            searchRadius: Float,
            filterObjectsByPoint: Boolean,
            cacheOnly: Boolean
        ): List<MapObject> =
            withContext(
                Dispatchers.Default + object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
                    CoroutineExceptionHandler {
                    // When this handler runs, it only restores the cache flag: it finds the first
                    // vector layer again and sets cacheOnlyMode back to false. It swallows any
                    // error from that lookup, so the handler itself does not throw.
                    override fun handleException(context: CoroutineContext, exception: Throwable) {
                        if (cacheOnly) {
                            runCatching {
                                val count = mapView.layers.count()
                                for (i in 0 until count) {
                                    if (mapView.layers.get(i) is VectorTileLayer) {
                                        val layer = mapView.layers.get(i) as? VectorTileLayer
                                        val tileDataSource = layer?.dataSource
                                        if (tileDataSource is PersistentCacheTileDataSource) {
                                            tileDataSource.cacheOnlyMode = false
                                        }
                                        // Stops after the first vector layer whether or not its
                                        // source is a persistent cache, which matches the layer
                                        // chosen for the search below.
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            ) {
                // A HashSet, so entries that are equal under MapObject's equals and hashCode, such
                // as repeats from filterObjectsAt, collapse before the list is returned.
                val result = HashSet<MapObject>()

                var layer: VectorTileLayer? = null
                val count = mapView.layers.count()
                for (i in 0 until count) {
                    if (mapView.layers.get(i) is VectorTileLayer) {
                        layer = mapView.layers.get(i) as VectorTileLayer
                        break
                    }
                }
                if (layer != null) {
                    val tileDataSource = layer.dataSource
                    // Cache-only mode is enabled only for a PersistentCacheTileDataSource; other
                    // source types are searched as they are.
                    if (cacheOnly && tileDataSource is PersistentCacheTileDataSource) {
                        tileDataSource.cacheOnlyMode = true
                    }
                    val sqlDataSource = tileDataSource

                    val search = VectorTileSearchService(sqlDataSource, layer.tileDecoder)
                    val searchRequest = SearchRequest()
                    searchRequest.projection = sqlDataSource.projection
                    searchRequest.geometry = PointGeometry(nearObject)
                    searchRequest.searchRadius = searchRadius

                    // finally restores cacheOnlyMode even when findFeatures throws, so a failed
                    // search does not leave the source in cache-only mode for later tile loading.
                    val features = try {
                        search.findFeatures(searchRequest)
                    } finally {
                        if (cacheOnly && tileDataSource is PersistentCacheTileDataSource) {
                            tileDataSource.cacheOnlyMode = false
                        }
                    }

                    val objects = arrayListOf<MapObject>()
                    for (i in 0 until features.featureCount) {
                        val feature = features.getFeature(i)
                        val layerName = feature.layerName
                        // Only features from the "buildings" and "buildings_names" layers become
                        // MapObjects, and the layer name is stored as the object's type.
                        if (layerName == "buildings" || layerName == "buildings_names") {
                            // These local readers return null when the key is missing, and also
                            // when the value cannot be read as the requested type, because
                            // runCatching turns that failure into null.
                            fun getLongProperty(key: String) = run {
                                if (feature.properties.containsObjectKey(key))
                                    runCatching {
                                        feature.properties
                                            .getObjectElement(key)
                                            .long
                                    }.getOrNull()
                                else
                                    null
                            }

                            fun getStringProperty(key: String) = run {
                                if (feature.properties.containsObjectKey(key))
                                    runCatching {
                                        feature.properties
                                            .getObjectElement(key)
                                            .string
                                    }.getOrNull()
                                else
                                    null
                            }

                            var osmId = getLongProperty("osm_id")
                            val dbId = getLongProperty("db_id")
                            // Without osm_id and db_id the object_id takes the osm_id slot
                            if (osmId == null && dbId == null) {
                                osmId = getLongProperty("object_id")
                            }

                            // Features with neither id, even after the object_id fallback, are
                            // skipped. Example: properties {object_id: 42} give osmId 42 and dbId
                            // null, while properties holding only a name give no object.
                            if (osmId == null && dbId == null) {
                                continue
                            }
                            val streetName = getStringProperty("street_name")
                            val name = getStringProperty("name")

                            // street_name is stored as street and name as house; either may be
                            // null.
                            objects.add(
                                MapObject(
                                    osmId = osmId,
                                    dbId = dbId,
                                    type = layerName,
                                    street = streetName,
                                    house = name,
                                    geometry = feature.geometry
                                )
                            )
                        }
                    }

                    // Second pass: filter objects if requested
                    if (filterObjectsByPoint) {
                        // nearObject is converted with toWgs84, the inverse of fromLatLng, so the
                        // point-in-geometry tests run on latitude and longitude.
                        val filterPoint = LatLng.fromLocation(toWgs84(nearObject))
                        result.addAll(filterObjectsAt(filterPoint, objects))
                    } else {
                        result.addAll(objects)
                    }
                }

                // Returns an empty list when no vector layer is present or when no building
                // feature qualified.
                return@withContext result.toList()
            }

        /**
         * Same as fromLatLng; the arguments are longitude, then latitude.
         */
        fun mapPosFromLngLat(lng: Double, lat: Double): MapPos =
            fromLatLng(lng, lat)

        /**
         * Straight-line distance from Android's Location.distanceTo, in meters. Returns 0f when
         * either argument cannot be converted or when anything throws, so 0 alone does not mean
         * the points coincide.
         */
        fun <Q, W> distanceBetween(source: Q, dest: W): Float {
            return try {
                val sourceCoord = toLatLng(source)
                val destCoord = toLatLng(dest)

                if (sourceCoord != null && destCoord != null) {
                    val sLocation =
                        createLocation(sourceCoord.longitude, sourceCoord.latitude)
                    val dLocation =
                        createLocation(destCoord.longitude, destCoord.latitude)

                    sLocation.distanceTo(dLocation)
                } else {
                    0f
                }
            } catch (e: Throwable) {
                0f
            }
        }

        /**
         * Only Location, MapPos and LatLng are recognised, and a MapPos goes through its
         * toLocation conversion. Null or any other type yields null, which the generic helpers
         * treat as a point to skip or as no answer.
         */
        fun toLatLng(
            source: Any?
        ): LatLng? {
            return when (source) {
                is Location -> LatLng.fromLocation(source)
                is MapPos -> LatLng.fromLocation(source.toLocation())
                is LatLng -> source
                else -> null
            }
        }

        /**
         * Строит путь между двумя координатами (по возможности включая узлы маршрута)
         */
        fun <Q, W> buildPathBetween(source: Q?, dest: Q?, newRoute: List<W>?): List<Location>? {
            // Both endpoints are converted before the null checks. If source or dest itself is
            // null, the method returns null.
            val coord = toLatLng(source)
            val destination = toLatLng(dest)

            if (source == null || dest == null || newRoute.isNullOrEmpty()) return null

            // Конвертация из Location|MapPos в LatLng
            val tempRoute: ArrayList<LatLng> = arrayListOf()
            for (pos in newRoute) {
                toLatLng(pos)?.also { tempRoute.add(it) }
            }

            // Returns null unless both endpoints lie near the whole route. Past this point, a
            // non-null but empty list means no single segment could be found for one of them.
            if (coord == null || !GeometryUtils.isWithinDefaultDistance(
                    coord,
                    tempRoute,
                    true
                )
            ) return null
            if (destination == null || !GeometryUtils.isWithinDefaultDistance(
                    destination,
                    tempRoute,
                    true
                )
            ) return null

            // Ищем первые сегменты маршрута, на которых лежат source и destination
            var segmentCoordIndex = -1
            var segmentDestIndex = -1
            // The last index has no following point, so only consecutive pairs are tested. Each
            // index keeps its first match, and the loop stops as soon as both are known.
            for (i in tempRoute.indices) {
                if (i + 1 < tempRoute.size) {
                    if (segmentCoordIndex == -1 && GeometryUtils.isWithinDefaultDistance(
                            coord,
                            listOf(tempRoute[i], tempRoute[i + 1]),
                            true
                        )
                    ) {
                        segmentCoordIndex = i
                    }

                    if (segmentDestIndex == -1 && GeometryUtils.isWithinDefaultDistance(
                            destination,
                            listOf(tempRoute[i], tempRoute[i + 1]),
                            true
                        )
                    ) {
                        // dest's index is stored as its segment's end point (i + 1), while
                        // source's index is its segment's start point. Because of this, the copy
                        // below takes only the route points strictly between the two.
                        segmentDestIndex = i + 1
                    }

                    if (segmentCoordIndex >= 0 && segmentDestIndex >= 0) break
                }
            }

            // Строим итоговый путь
            val result: ArrayList<Location> = arrayListOf()

            if (segmentCoordIndex >= 0 && segmentDestIndex >= 0) {
                result.add(LatLng.toLocation(coord))

                // Copies route points with segmentCoordIndex < index < segmentDestIndex. Example:
                // source on segment 1 (points 1–2) and dest on segment 3 (points 3–4) give indices
                // 1 and 4, so the path is source, point 2, point 3, dest. If dest's segment comes
                // before source's, nothing is copied and the path is just source and dest.
                tempRoute.forEachIndexed { index, latLng ->
                    if (segmentCoordIndex + 1 <= index && segmentDestIndex > index)
                        result.add(LatLng.toLocation(latLng))
                }

                result.add(LatLng.toLocation(destination))
            }

            return result
        }

        /**
         * Returns the bearing in degrees, from Location.bearingTo, of the first qualifying route
         * segment that has source on it. Otherwise it falls back to the source's own bearing when
         * source is a Location, or returns null.
         */
        fun <Q, W> bearingBetween(source: Q?, newRoute: List<W>?): Double? {
            if (source == null || newRoute.isNullOrEmpty()) return null

            // Starts from index 1, so for a two-point route the loop body does not run and the
            // fallback is returned.
            for (index in 0 until (newRoute.size - 1)) {
                if (index == 0) continue

                val current = toLatLng(newRoute[index]) ?: continue
                val next = toLatLng(newRoute[index + 1]) ?: continue

                // Если есть дистанция между двумя координатами
                val isSameLocation =
                    isSameLocation(LatLng.toLocation(current), LatLng.toLocation(next))

                // With default arguments, isSameLocation compares exact coordinates and does not
                // round, so the temporary Locations are left as they are. Only segments with
                // distinct ends go on to the distance test.
                if (!isSameLocation) {
                    val cDistance = distanceBetween(current, next)
                    // Если дистанция между текущими координатами больше 20
                    if (cDistance > 20) {
                        // isPointOnRoute receives only this segment's two points, so its tolerance
                        // applies to this segment alone.
                        val isPointOnRoute =
                            isPointOnRoute(source, listOf(current, next))
                        // Если источник находится на переданном сегменте
                        if (isPointOnRoute) {
                            val nextSegment = LatLng.toLocation(next)

                            return LatLng.toLocation(current)
                                .bearingTo(nextSegment).toDouble()
                        }
                    }
                }
            }

            // For any source type other than Location, no qualifying segment means null.
            return if (source is Location) source.bearing.toDouble() else null
        }

        /**
         * Returns the object whose geometry edge lies nearest to mapPos, merged with objects of
         * the same ids, paired with the distance rounded up to a whole number. Returns null for
         * empty input, when no edge is accepted, or on any exception.
         */
        fun findNearestObject(mapPos: MapPos, objects: List<MapObject>?): Pair<MapObject, Int>? {
            return try {
                if (objects.isNullOrEmpty()) return null

                val target = LatLng.fromLocation(toWgs84(mapPos))
                var nearestObj: MapObject? = null
                var nearestDistance = Int.MAX_VALUE

                for (obj in objects) {
                    when (val geom = obj.geometry) {
                        is PolygonGeometry -> {
                            // Polygon rings are treated as closed, because the modulo pairs the
                            // last vertex with the first. Example with 4 vertices: the segments
                            // are 0–1, 1–2, 2–3 and 3–0.
                            val coordinates = geom.poses.toLatLngList()

                            if (coordinates.size >= 2) {
                                for (i in coordinates.indices) {
                                    val point = ceil(
                                        GeometryUtils.distanceToSegment(
                                            target,
                                            coordinates[i],
                                            coordinates[(i + 1) % coordinates.size]
                                        )
                                    ).toInt()

                                    // Only distances of at least 1 and below the current best are
                                    // accepted. An edge whose distance rounds up to 0 is therefore
                                    // not counted, and ties keep the earlier object.
                                    if (point in 1 until nearestDistance) {
                                        nearestObj = obj
                                        nearestDistance = point
                                    }
                                }
                            }
                        }
                        is LineGeometry -> {
                            // Lines are open: only consecutive points are paired, with no
                            // wrap-around.
                            val coordinates = geom.poses.toLatLngList()

                            if (coordinates.size >= 2) {
                                for (i in 0 until coordinates.size - 1) {
                                    val point = ceil(
                                        GeometryUtils.distanceToSegment(target, coordinates[i], coordinates[i + 1])
                                    ).toInt()

                                    if (point in 1 until nearestDistance) {
                                        nearestObj = obj
                                        nearestDistance = point
                                    }
                                }
                            }
                        }
                        is MultiLineGeometry -> {
                            // Each part of a multi-line is measured as its own open line, and any
                            // part can make the whole object the nearest.
                            for (k in 0 until geom.geometryCount) {
                                val multiLine = geom.getGeometry(k)
                                val coordinates = multiLine.poses.toLatLngList()

                                if (coordinates.size >= 2) {
                                    for (i in 0 until coordinates.size - 1) {
                                        val point = ceil(
                                            GeometryUtils.distanceToSegment(target, coordinates[i], coordinates[i + 1])
                                        ).toInt()

                                        if (point in 1 until nearestDistance) {
                                            nearestObj = obj
                                            nearestDistance = point
                                        }
                                    }
                                }
                            }
                        }
                        is MultiPolygonGeometry -> {
                            // Each polygon part is closed with the same modulo pairing as a single
                            // polygon.
                            for (k in 0 until geom.geometryCount) {
                                val multiPolygon = geom.getGeometry(k)
                                val coordinates = multiPolygon.poses.toLatLngList()

                                if (coordinates.size >= 2) {
                                    for (i in coordinates.indices) {
                                        val point = ceil(
                                            GeometryUtils.distanceToSegment(
                                                target,
                                                coordinates[i],
                                                coordinates[(i + 1) % coordinates.size]
                                            )
                                        ).toInt()

                                        if (point in 1 until nearestDistance) {
                                            nearestObj = obj
                                            nearestDistance = point
                                        }
                                    }
                                }
                            }
                        }
                        else -> {}
                    }
                }

                // nearestObj is placed first, so mergeDuplicates keeps it as the base and folds in
                // the listed objects that share its osmId and dbId.
                val tempObjects = ArrayList<MapObject>()
                nearestObj?.also { tempObjects.add(it) }
                tempObjects.addAll(objects)

                val mergedObjects = mergeDuplicates(tempObjects)
                return mergedObjects?.let {
                    // If no edge was accepted, nearestDistance is still Int.MAX_VALUE, and null is
                    // returned even though mergeDuplicates produced an object.
                    if (nearestDistance != Int.MAX_VALUE) Pair(it, nearestDistance) else null
                }
            } catch (e: Throwable) {
                return null
            }
        }

        /**
         * Keeps the first object and calls its mergeWith for each later object with the same osmId
         * and dbId, where two nulls count as equal. Objects with other ids are ignored, and the
         * returned instance is the first element of the list.
         */
        fun mergeDuplicates(objects: List<MapObject>): MapObject? {
            if (objects.isEmpty()) return null
            var current: MapObject? = null
            for (mapObject in objects) {
                if (current == null) {
                    current = mapObject
                    continue
                }
                if (current.osmId == mapObject.osmId && current.dbId == mapObject.dbId) {
                    current.mergeWith(mapObject)
                }
            }
            return current
        }

        /**
         * Works in two passes. The first collects objects whose geometry contains the point
         * (polygons) or lies within 5.0 of it (lines), as judged by GeometryUtils. The second
         * returns every input object whose osmId and dbId match a hit, so objects that share an id
         * with a hit are included even if their own geometry missed.
         */
        fun filterObjectsAt(point: LatLng, objects: List<MapObject>): List<MapObject> {
            val filteredObjects = arrayListOf<MapObject>()
            objects.forEach { object1 ->
                when (val geom = object1.geometry) {
                    is PolygonGeometry -> {
                        val isInside = GeometryUtils.containsLatLng(point, geom.poses.toLatLngList(), true)

                        if (isInside) {
                            filteredObjects.add(object1)
                        }
                    }
                    is LineGeometry -> {
                        val isInside = GeometryUtils.isWithinDistanceOpen(point, geom.poses.toLatLngList(), true, 5.0)

                        if (isInside) {
                            filteredObjects.add(object1)
                        }
                    }
                    is MultiLineGeometry -> {
                        // An object is added once per matching part, so a multi-line that meets
                        // the point in two parts appears twice among the hits.
                        for (k in 0 until geom.geometryCount) {
                            val multiLine = geom.getGeometry(k)

                            val isInside =
                                GeometryUtils.isWithinDistanceOpen(point, multiLine.poses.toLatLngList(), true, 5.0)

                            if (isInside) {
                                filteredObjects.add(object1)
                            }
                        }
                    }
                    is MultiPolygonGeometry -> {
                        for (k in 0 until geom.geometryCount) {
                            val multiPolygon = geom.getGeometry(k)

                            val isInside =
                                GeometryUtils.containsLatLng(point, multiPolygon.poses.toLatLngList(), true)

                            if (isInside) {
                                filteredObjects.add(object1)
                            }
                        }
                    }
                }
            }
            val tempObjects = arrayListOf<MapObject>()
            // The nested loop adds o1 once per matching hit, so the output keeps the input order
            // and can hold the same object several times.
            objects.forEach { o1 ->
                filteredObjects.forEach { o2 ->
                    if (o1.osmId == o2.osmId && o1.dbId == o2.dbId) {
                        tempObjects.add(o1)
                    }
                }
            }
            return tempObjects
        }

        /**
         * Compares the integer parts of x, y and z, truncated toward zero. Two nulls are equal and
         * one null is not. Example: x values 10.9 and 10.1 match, and so do −0.5 and 0.5, since
         * both truncate to 0.
         */
        fun isSamePos(pos1: MapPos?, pos2: MapPos?): Boolean {
            return if (pos1 == null && pos2 == null) true
            else if (pos1 != null && pos2 != null) {
                val isSameX = pos1.x.toInt() == pos2.x.toInt()
                val isSameY = pos1.y.toInt() == pos2.y.toInt()
                val isSameZ = pos1.z.toInt() == pos2.z.toInt()

                return isSameX && isSameY && isSameZ
            } else false
        }

        /**
         * Compares exact latitude and longitude, and also bearing and provider when their flags
         * are set. Two nulls are equal and one null is not.
         */
        fun isSameLocation(
            location1: Location?,
            location2: Location?,
            accuracy: Int? = null,
            locationBearing: Boolean = false,
            locationProvider: Boolean = false
        ): Boolean {
            return if (location1 == null && location2 == null) true
            else if (location1 != null && location2 != null) {
                if (accuracy != null) {
                    // accuracy is a number of decimal places, and the rounding is written back
                    // into both Location objects, so the caller's instances keep the rounded
                    // coordinates. Example with accuracy 4: 55.123456 × 10^4 = 551234.56, which
                    // rounds to 551235, giving 55.1235. kotlin.math.round rounds halves to the
                    // even neighbour.
                    val coefficient = 10.0.pow(accuracy.toDouble())
                    location1.latitude = round(location1.latitude * coefficient) / coefficient
                    location1.longitude = round(location1.longitude * coefficient) / coefficient

                    location2.latitude = round(location2.latitude * coefficient) / coefficient
                    location2.longitude = round(location2.longitude * coefficient) / coefficient
                }

                return location1.latitude == location2.latitude && location1.longitude == location2.longitude &&
                        (!locationBearing || location1.bearing == location2.bearing) &&
                        (!locationProvider || location1.provider == location2.provider)
            } else false
        }

        /**
         * Treats null and the exact point 0,0 as empty; a location that is only on the equator or
         * only on the prime meridian is not empty.
         */
        fun isEmptyLocation(location: Location?): Boolean {
            return if (location == null) true
            else location.latitude == 0.0 && location.longitude == 0.0
        }

        /**
         * Converts through toWgs84, so the test is against WGS84 0,0 after the inverse projection
         * rather than a direct check of x and y.
         */
        fun isZeroPos(location: MapPos): Boolean {
            return isEmptyLocation(toWgs84Location(location))
        }

        /**
         * Takes longitude first and sets bearing to 0.
         */
        fun createLocation(
            longitude: Double,
            latitude: Double
        ): Location {
            return createLocationWithBearing(
                longitude,
                latitude,
                0.0
            )
        }

        /**
         * Bearing is narrowed to Float, the type Location stores.
         */
        fun createLocationWithBearing(
            longitude: Double,
            latitude: Double,
            bearing: Double
        ): Location {
            return Location("").apply {
                this.longitude = longitude
                this.latitude = latitude
                this.bearing = bearing.toFloat()
            }
        }

        /**
         * Uses the centre of the marker's geometry and copies the marker's rotation into bearing,
         * so the result carries both position and heading.
         */
        fun markerLocation(marker: Marker): Location {
            val pos = marker.geometry.centerPos
            return toWgs84Location(pos).apply {
                this.bearing = marker.rotation
            }
        }

        /**
         * Passes longitude before latitude, matching mapPosFromLngLat.
         */
        fun locationToMapPos(location: Location): MapPos {
            return mapPosFromLngLat(location.longitude, location.latitude)
        }

        /**
         * Produces the 0,0 location that isEmptyLocation reports as empty.
         */
        fun emptyLocation(): Location = createLocation(0.0, 0.0)

        /**
         * Applies view options from debug preferences when they are non-negative, otherwise from
         * server, otherwise defaults of zoom 2–21 and tile size 256. This path reads the maximum
         * rendering zoom, while addTileLayers reads a separate maximum zoom that defaults to 17.
         */
        fun configureMapView(
            mapView: MapView,
            server: TileSourceInfo?,
            debugPreferences: DataModule?
        ) {
            // Get parameters from debug preferences
            val tileUrl = debugPreferences?.getMapTileUrl().orEmpty()
            val minZoom = debugPreferences?.getMapMinZoom()
                ?.takeIf { it >= 0 }
                ?: server?.minZoom
            val maxZoom = debugPreferences?.getMapMaxRenderingZoom()
                ?.takeIf { it >= 0 }
                ?: server?.maxRenderingZoom

            val tileSize = debugPreferences?.getMapTileSize()
                ?.takeIf { it >= 0 }

            // Use debug URL if set, otherwise use server URL
            val URL = tileUrl.ifEmpty {
                // In debug builds, a host of "maps" followed by up to two digits is rewritten to a
                // single host; for example, "maps12.tiles.example" becomes "maps.tiles.example".
                // Release builds use the template unchanged.
                server?.urlTemplate.orEmpty().let {
                    if (AppConfig.getInstance().isDebug) {
                        it.replace(Regex("maps[0-9]{0,2}.tiles.example"), "maps.tiles.example")
                    } else {
                        it
                    }
                }
            }

            // The resolved URL is passed on only so that configureMap can detect MVT tiles from
            // it.
            configureMap(
                mapView = mapView,
                min = minZoom ?: 2,
                max = maxZoom ?: 21,
                tileSize = tileSize ?: 256,
                url = URL
            )
        }

        /**
         * Builds tile layers for the map based on server configuration and debug preferences.
         * @param context Android context used to resolve the tile-cache directory
         * @param mapStyleLoader Loader used to fetch style packages for MVT layers
         * @param server Tile server configuration (URL, zoom levels, etc.)
         * @param debugPreferences Optional debug overrides for URL/zoom
         * @param theme Current UI theme
         * @param onLayers Callback invoked with the resulting layer list once loading completes
         */
        suspend fun addTileLayers(
            context: Context,
            mapStyleLoader: MapStyleLoader,
            server: TileSourceInfo?,
            debugPreferences: DataModule?,
            theme: Theme,
            onLayers: (List<TileLayer>) -> Unit
        ) {
            // Debug preferences can override URL and zoom
            val debugUrl = debugPreferences?.getMapTileUrl().orEmpty()
            // Negative values in preferences count as unset and fall through to the server values.
            val debugZoomMin: Int? = debugPreferences?.getMapMinZoom()?.takeIf { it >= 0 }
            val debugZoomMax: Int? = debugPreferences?.getMapMaxZoom()?.takeIf { it >= 0 }

            // Fallback to server URL with host normalization for debug builds
            val url = debugUrl.ifEmpty {
                val raw = server?.urlTemplate.orEmpty()
                if (AppConfig.getInstance().isDebug) {
                    raw.replace(Regex("maps[0-9]{0,2}.tiles.example"), "maps.tiles.example")
                } else {
                    raw
                }
            }

            // A URL containing ".mvt" selects vector layers built from a downloaded style; any
            // other URL gets a single raster layer.
            val isMVT = url.contains(".mvt")
            // −1 stands in when the server gives no tiles version, and it still produces its own
            // cache file name.
            val tilesVersion = server?.tilesVersion ?: -1L

            val isTileDark = ThemeHandler.getInstance().isDarkTheme
            val minZoom = debugZoomMin ?: server?.minZoom
            val maxZoom = debugZoomMax ?: server?.maxZoom

            // Configure HTTP source with caching
            val source = HTTPTileDataSource(minZoom ?: 2, maxZoom ?: 17, url).apply {
                maxAgeHeaderCheck = true
            }

            val cacheDir = context.cacheDir
            // Each combination of tiles version, tile format and theme gets its own cache file, so
            // changing any of them uses a separate cache. Example: version 5, MVT and a dark theme
            // give tiles-5-1-1.mbtiles in the app cache directory.
            val dbName = "${cacheDir.absolutePath}/tiles-$tilesVersion-${if (isMVT) "1" else "0"}-${if (isTileDark) "1" else "0"}.mbtiles"
            val cacheSource = PersistentCacheTileDataSource(source, dbName).apply {
                // 1024 × 1024 × 1024 = 1073741824, the capacity given to the persistent cache.
                capacity = 1024L * 1024L * 1024L
            }

            if (isMVT) {
                // onLayers runs once for each style the loader emits, each time with two new
                // layers on the shared cache source. If the loader emits no style, onLayers is not
                // called.
                mapStyleLoader.load(server?.mapStyleUrl.orEmpty()).collect { mapStyle ->
                    val zipped = ZippedAssetPackage(mapStyle.binaryData)

                    // The base style id follows the same dark-theme flag that names the cache
                    // file, so the layers and the cache match in theme.
                    val uikitStyleId = if (isTileDark) "priravik_night" else "priravik_day"

                    val uikitLayer = VectorTileLayer(
                        cacheSource,
                        MBVectorTileDecoder(CompiledStyleSet(zipped, uikitStyleId))
                    ).apply {
                        isPreloading = true
                        labelRenderOrder = VectorTileRenderOrder.VECTOR_TILE_RENDER_ORDER_LAST
                    }

                    // Both vector layers read the same compiled package and the same cache; only
                    // the style set chosen inside the package differs.
                    val poiLayer = VectorTileLayer(
                        cacheSource,
                        MBVectorTileDecoder(CompiledStyleSet(zipped, "poi"))
                    ).apply {
                        isPreloading = true
                        labelRenderOrder = VectorTileRenderOrder.VECTOR_TILE_RENDER_ORDER_LAST
                    }

                    onLayers(listOf(uikitLayer, poiLayer))
                }
            } else {
                // On the raster path, onLayers is called exactly once, before this function
                // returns.
                val rasterTileLayer: TileLayer = RasterTileLayer(cacheSource).apply {
                    isPreloading = true
                }
                onLayers(listOf(rasterTileLayer))
            }
        }

        private fun configureMap(
            mapView: MapView,
            min: Int,
            max: Int,
            tileSize: Int,
            url: String
        ) {
            // Repeats the ".mvt" check used by addTileLayers to tell vector from raster tiles.
            val isMVT = url.contains(".mvt")
            with(mapView.options) {
                mainLightDirection = MapVec(0.0, 0.0, 1.0)
                zoomGestures = true
                tileThreadPoolSize = 2
                tileDrawSize = tileSize
                // Minimum and maximum tilt are both 90, so tilt is fixed.
                tiltRange = MapRange(90f, 90f)
                // On an emulator with MVT tiles, the upper zoom is capped at 14.9: a maximum of 21
                // becomes 14.9, while 14 stays 14. Otherwise the requested maximum is used.
                zoomRange = MapRange(
                    min.toFloat(),
                    if (isMVT && LegacyEmulatorDetector.isEmulator(mapView.context) && max > 14.9f)
                        14.9f
                    else
                        max.toFloat()
                )
                // Rotation is turned off and the projection is planar, so gestures cannot rotate
                // the map.
                isRotatable = false
                setRenderProjectionMode(RenderProjectionMode.RENDER_PROJECTION_MODE_PLANAR)
                zoomGestures = true
            }
        }

        /**
         * Returns the same result as toWgs84; isZeroPos and markerLocation go through it.
         */
        fun toWgs84Location(location: MapPos): Location {
            return toWgs84(location)
        }
    }
}
