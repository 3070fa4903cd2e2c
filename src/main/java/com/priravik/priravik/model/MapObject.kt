/*
 * Map feature identified by an OSM id and a database id, carrying a type, address parts and a
 * geometry. Polygon and multipolygon geometries are turned into styled vector elements for
 * drawing, and any other geometry kind yields an empty vector. mergeWith fills a blank type,
 * street or house from another object with the same pair of ids, changing this object in place and
 * returning it. isSameMapObject compares only the two ids, while equals also compares type,
 * address and geometry.
 */
package com.priravik.priravik.model

import com.rallevia.geometry.Geometry
import com.rallevia.geometry.MultiPolygonGeometry
import com.rallevia.geometry.PolygonGeometry
import com.rallevia.styles.PolygonStyle
import com.rallevia.vectorelements.Polygon
import com.rallevia.vectorelements.VectorElementVector

class MapObject(
    val osmId: Long?,
    val dbId: Long?,
    private var type: String,
    street: String?,
    house: String?,
    val geometry: Geometry
) {

    /**
     * The setter is private, so only mergeWith can fill in the address after construction.
     */
    var street: String? = street
        private set

    var house: String? = house
        private set

    companion object {

        /**
         * Two nulls count as the same object, and so do a null and an object whose ids are both
         * null, since ?. yields null on both sides of each comparison.
         */
        fun isSameMapObject(first: MapObject?, second: MapObject?) =
            first?.osmId == second?.osmId && first?.dbId == second?.dbId
    }

    fun toPolygonElements(polygonStyle: PolygonStyle): VectorElementVector {
        val result = VectorElementVector()
        when (geometry) {
            is PolygonGeometry -> result.add(Polygon(geometry, polygonStyle))
            is MultiPolygonGeometry -> {
                // Each part of a multipolygon becomes its own Polygon, and all parts share one
                // style.
                for (i in 0 until geometry.geometryCount) {
                    result.add(Polygon(geometry.getGeometry(i), polygonStyle))
                }
            }
        }
        return result
    }

    fun hasPolygonGeometry() = geometry is PolygonGeometry || geometry is MultiPolygonGeometry

    fun mergeWith(other: MapObject?): MapObject {
        // Only objects with matching ids are merged; a null or different object leaves this one
        // unchanged, and existing non-empty values are never overwritten.
        if (other != null && osmId == other.osmId && dbId == other.dbId) {
            if (type.isEmpty() && other.type.isNotEmpty()) {
                type = other.type
            }
            if (street.isNullOrEmpty()) {
                if (!other.street.isNullOrEmpty()) {
                    street = other.street
                }
            }
            if (house.isNullOrEmpty()) {
                if (!other.house.isNullOrEmpty()) {
                    house = other.house
                }
            }
        }
        return this
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MapObject) return false

        if (osmId != other.osmId) return false
        if (dbId != other.dbId) return false
        if (type != other.type) return false
        if (street != other.street) return false
        if (house != other.house) return false
        if (geometry != other.geometry) return false

        return true
    }

    override fun hashCode(): Int {
        var result = osmId?.hashCode() ?: 0
        result = 31 * result + (dbId?.hashCode() ?: 0)
        result = 31 * result + type.hashCode()
        result = 31 * result + (street?.hashCode() ?: 0)
        result = 31 * result + (house?.hashCode() ?: 0)
        result = 31 * result + geometry.hashCode()
        return result
    }

    override fun toString(): String {
        return "MapObject(osmId=$osmId, dbId=$dbId, type=$type, street=$street, house=$house, geometry=$geometry)"
    }
}
