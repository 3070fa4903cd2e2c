package com.priravik.priravik.location.map;

import java.util.List;

/**
 * Point-in-polygon and distance-to-polygon helpers.
 *
 * <p>All geographic results are computed on the Earth modelled as a sphere of radius
 * {@link GeoDistance#EARTH_RADIUS_METERS}. Polygon edges are interpreted either as geodesics
 * between consecutive vertices or as rhumb lines.
 */
public class GeometryUtils {

    /**
     * Default tolerance, in meters, used by {@link #isWithinDefaultDistance}.
     */
    static final double DEFAULT_MAX_DISTANCE_METERS = 0.1;

    /**
     * A raycast-based algorithm for determining whether a given point is contained within a polygon.
     * The algorithm counts how many times a ray from the South Pole to the point crosses the
     * polygon edges. The point lies outside of the polygon if the number of crossings is even,
     * whereas if the number is odd, the point lies inside of the polygon. A point equal to a
     * vertex is considered inside.
     *
     * @param pointLat the point latitude in degrees
     * @param pointLng the point longitude in degrees
     * @param poly the list of coordinates describing the polygon
     * @param geodesic {@code true} if the poly edges are to be interpreted as geodesics;
     *                 {@code false} if they are rhumb lines.
     * @return whether the point (lat, lng) is contained in the polygon.
     */
    public static boolean rayCastContains(double pointLat, double pointLng, List<LatLng> poly, boolean geodesic) {

        // An empty polygon contains nothing. Otherwise the closing edge from last to first is
        // always included.
        if (poly.size() == 0) {
            return false;
        }

        double lat1 = Math.toRadians(pointLat);
        double lng1 = Math.toRadians(pointLng);
        // Starting from the last vertex makes the first edge tested the closing edge last → first.
        LatLng last = poly.get(poly.size() - 1);
        double lat2 = Math.toRadians(last.latitude);
        double lng2 = Math.toRadians(last.longitude);
        boolean isContained = false;
        for (LatLng point : poly) {

            // Normalize to [-pi,pi].
            double dx = GeoMath.wrapAngle(lng1 - lng2, -Math.PI, Math.PI);

            // A point on the current edge's start vertex counts as inside and ends the scan.
            if (lat1 == lat2 && dx == 0.0) {
                return true;
            }

            double lat3 = Math.toRadians(point.latitude);
            double lng3 = Math.toRadians(point.longitude);

            // Normalize to [-pi,pi].
            double dy = GeoMath.wrapAngle(lng3 - lng2, -Math.PI, Math.PI);

            // Order matters here. This method's dy (edge span) is the callee's dx, and its dx
            // (point offset) is the callee's dy, both measured from the edge start.
            if (segmentCrossesRay(lat2, lat3, dy, lat1, dx, geodesic)) {
                isContained = !isContained;
            }

            // This vertex becomes the start of the next edge.
            lat2 = lat3;
            lng2 = lng3;
        }
        return isContained;
    }

    /**
     * Returns {@code true} if the given {@code point} is inside the boundaries of the given
     * {@code polygon}. The polygon is always considered closed, regardless of whether the last
     * point equals the first or not.
     * <p>
     * Inside is defined as not containing the South Pole -- the South Pole is always outside.
     * If the geodesic flag is set, the edges are the geodesics connecting two points, otherwise
     * they are rhumb lines.
     *
     * @param point the point in question
     * @param polygon the vertices of the polygon
     * @param geodesic {@code true} if the poly edges are to be interpreted as geodesics;
     *                 {@code false} if they are rhumb lines.
     * @return true if the point is inside the polygon
     */
    public static boolean containsLatLng(LatLng point, List<LatLng> polygon, boolean geodesic) {
        return rayCastContains(
                point.latitude, point.longitude, polygon,
                geodesic);
    }

    /**
     * Computes the distance, in meters, between a point and the closest point on the segment
     * between {@code start} and {@code end}. The closest point is found in degree coordinates.
     *
     * @param point the point
     * @param start the start of the segment
     * @param end the end of the segment
     * @return the distance in meters
     */
    public static double distanceToSegment(LatLng point, LatLng start, LatLng end) {
        // Degenerate segment: only the distance to that single point is left.
        if (start.equals(end)) {
            return GeoDistance.distanceMeters(end, point);
        }

        double pLat = Math.toRadians(point.latitude);
        double pLng = Math.toRadians(point.longitude);
        double aLat = Math.toRadians(start.latitude);
        double aLng = Math.toRadians(start.longitude);
        double bLat = Math.toRadians(end.latitude);
        double bLng = Math.toRadians(end.longitude);
        // Fraction along the segment of the point's projection, in radian coordinates.
        double dLat = bLat - aLat;
        double dLng = bLng - aLng;
        double divisor = dLat * dLat + dLng * dLng;
        // Projection is done in flat radian coordinates. For example, start (0, 0), end (0, 2) and
        // point (1, 1) give frac 0.5.
        double frac = ((pLat - aLat) * dLat + (pLng - aLng) * dLng) / divisor;
        if (frac <= 0) {
            // Distance to start.
            return GeoDistance.distanceMeters(point, start);
        } else if (frac >= 1) {
            // Distance to end.
            return GeoDistance.distanceMeters(point, end);
        }
        // Point relative to start, against the direction start -> end scaled by frac.
        return GeoDistance.distanceMeters(
                new LatLng(point.latitude - start.latitude, point.longitude - start.longitude),
                new LatLng(
                        frac * (end.latitude - start.latitude),
                        frac * (end.longitude - start.longitude)));
    }

    /**
     * Returns the point on the segment between {@code start} and {@code end} that is closest to
     * the given {@code point}, found by linear projection in coordinate space.
     */
    public static LatLng closestPointOnSegment(LatLng point, LatLng start, LatLng end) {
        // A degenerate segment returns the start object itself.
        if (start.equals(end)) return start;

        // Fraction along the segment of the point's projection, in radian coordinates.
        double pLat = Math.toRadians(point.latitude);
        double pLng = Math.toRadians(point.longitude);
        double aLat = Math.toRadians(start.latitude);
        double aLng = Math.toRadians(start.longitude);
        double bLat = Math.toRadians(end.latitude);
        double bLng = Math.toRadians(end.longitude);
        double dLat = bLat - aLat;
        double dLng = bLng - aLng;
        double frac = ((pLat - aLat) * dLat + (pLng - aLng) * dLng) / (dLat * dLat + dLng * dLng);
        if (frac <= 0) {
            return start;
        } else if (frac >= 1) {
            return end;
        }
        // frac is a unitless ratio, so applying it to degree differences gives the same point as
        // applying it in radians.
        return new LatLng(start.latitude + (end.latitude - start.latitude) * frac,
                start.longitude + (end.longitude - start.longitude) * frac);
    }

    /**
     * Returns {@code true} if the edge from {@code P1} to {@code P2} crosses the ray from the
     * South Pole to {@code P3}.
     *
     * @param lat1 latitude of P1
     * @param lat2 latitude of P2
     * @param dx signed longitude difference from P1 to P2
     * @param lat3 latitude of P3
     * @param dy signed longitude difference from P1 to P3
     * @param geodesic {@code true} if the poly edges are to be interpreted as geodesics;
     *                 {@code false} if they are rhumb lines.
     * @return false if P1, P2 or P3 is at a pole or P3 is outside the longitude span of the edge
     */
    private static boolean segmentCrossesRay(double lat1, double lat2, double dx, double lat3, double dy,
                                             boolean geodesic) {
        // Both offsets are in [−π, π) from P1. P3 is kept only when dy lies in [0, dx) for an
        // eastward edge or [dx, 0) for a westward one. The half-open ranges count a ray through a
        // vertex once when both adjacent edges run the same way east or west.
        if ((dy >= 0) && (dy >= dx)) {
            // P3 lies east of the edge's longitude span.
            return false;
        }

        if ((dy < 0) && (dy < dx)) {
            // P3 lies west of the edge's longitude span.
            return false;
        }

        // The ray starts at the South Pole, so a P3 there meets no edge.
        if (lat3 <= -Math.PI / 2) {
            // P3 is the South Pole.
            return false;
        }

        if (lat1 <= -Math.PI / 2 || lat2 <= -Math.PI / 2 || lat1 >= Math.PI / 2 || lat2 >= Math.PI / 2) {
            // An end point of the edge is at a pole.
            return false;
        }

        // After the span checks dx is never 0, so the division below is defined. An edge spanning
        // exactly half a turn in longitude is skipped.
        if (dx <= -Math.PI) {
            return false;
        }
        // Latitude of the edge at P3's longitude, interpolated linearly.
        double intersectLat = (lat2 * dy + lat1 * (dx - dy)) / dx;
        // In the northern hemisphere both geodesics and rhumb lines lie on or poleward of the
        // straight lat/lng chord, so a P3 below the chord is below the edge.
        if ((lat1 >= 0) && (lat2 >= 0) && (lat3 < intersectLat)) {
            // Edge in the northern hemisphere and P3 below it.
            return false;
        }

        // Mirror case: southern edges lie on or below the chord, so a P3 on or above it is above
        // the edge.
        if ((lat1 <= 0) && (lat2 <= 0) && (lat3 >= intersectLat)) {
            // Edge in the southern hemisphere and P3 above it.
            return true;
        }

        // A ray ending at the North Pole covers the whole meridian, so it crosses any edge whose
        // span holds P3.
        if (lat3 >= Math.PI / 2) {
            // P3 is the North Pole.
            return true;
        }

        // Only edges with end points in both hemispheres reach the exact test.
        if (geodesic) {
            // Compare tangents of latitudes along the great circle.
            return Math.tan(lat3) >= interpolateTanLatitude(lat1, lat2, dx, dy);
        } else {
            // Compare Mercator latitudes along the rhumb line.
            return GeoMath.latitudeToMercator(lat3) >= interpolateMercatorY(lat1, lat2, dx, dy);
        }
    }

    /**
     * Returns {@code true} if the given {@code point} is within {@code distanceMeters} of the
     * boundary of the given polygon. The polygon is considered closed, regardless of whether the
     * last point equals the first or not.
     *
     * @param point the point in question
     * @param polygon the vertices of the polygon
     * @param geodesic {@code true} if the poly edges are to be interpreted as geodesics;
     *                 {@code false} if they are rhumb lines.
     * @param distanceMeters the allowed distance in meters
     * @return true if the point is near the polygon boundary
     */
    public static boolean isWithinDistanceClosed(LatLng point, List<LatLng> polygon, boolean geodesic, double distanceMeters) {
        return isWithinDistance(point, polygon, /* isClosed= */ true,
                geodesic, distanceMeters);
    }

    /**
     * Returns {@code true} if the given {@code point} is within {@code distanceMeters} of the
     * polyline through the given vertices, closed or open.
     *
     * @param point the point in question
     * @param polygon the vertices of the polyline
     * @param isClosed whether the last vertex connects back to the first
     * @param geodesic {@code true} if the poly edges are to be interpreted as geodesics;
     *                 {@code false} if they are rhumb lines.
     * @param distanceMeters the allowed distance in meters
     * @return true if the point is near the polyline
     */
    private static boolean isWithinDistance(LatLng point, List<LatLng> polygon,
                                            boolean isClosed, boolean geodesic, double distanceMeters) {
        return nearestEdgeIndex(point, polygon, isClosed,
                geodesic, distanceMeters) >= 0;
    }

    /**
     * Uses the open polyline, so the last → first edge is not checked. The tolerance is 0.1 m.
     */
    public static boolean isWithinDefaultDistance(LatLng point, List<LatLng> polygon, boolean geodesic) {
        return isWithinDistanceOpen(point, polygon, geodesic, DEFAULT_MAX_DISTANCE_METERS);
    }

    public static boolean isWithinDistanceOpen(LatLng point, List<LatLng> polygon, boolean geodesic, double distanceMeters) {
        return isWithinDistance(point, polygon, /* isClosed= */ false,
                geodesic, distanceMeters);
    }

    /**
     * threshold and d1..d3 are haversines, not angles. hav grows with the angle on [0, π], so the
     * comparisons order the same way without asin.
     */
    private static boolean isNearEdge(double lat1, double lng1, double lat2, double lng2,
                                      double pLat, double pLng, double threshold) {
        // Distances to the end points.
        double d1 = GeoMath.haversineSum(lat1, pLat, lng1 - pLng);
        if (d1 <= threshold) {
            return true;
        }
        double d2 = GeoMath.haversineSum(lat2, pLat, lng2 - pLng);
        if (d2 <= threshold) {
            return true;
        }
        // Distance from the point to the great circle through the end points.
        double sinCrossTrack = GeoMath.sinFromHaversine(d1) * crossTrackSign(lat1, lng1, lat2, lng2, pLat, pLng);
        double havCrossTrack = GeoMath.halfAngleFromSine(sinCrossTrack);
        if (havCrossTrack > threshold) {
            return false;
        }
        // Check that the foot of the perpendicular lies between the end points.
        double d3 = GeoMath.haversineSum(lat1, lat2, lng1 - lng2);
        // By spherical Pythagoras, dMax is hav of the hypotenuse whose legs are the cross-track
        // distance and the whole edge. An end point farther than that puts the foot of the
        // perpendicular beyond the other end.
        double dMax = (1 - 2 * d3) * havCrossTrack + d3;
        if (d1 > dMax || d2 > dMax) {
            return false;
        }
        // Edges with haversine length below 0.74 are settled by the checks above.
        if (d3 < 0.74) {
            return true;
        }
        double cosCrossTrack = 1 - 2 * havCrossTrack;
        // d4 and d5 are along-track haversines from each end, again by spherical Pythagoras. sin(a
        // + b) > 0 means the two along-track arcs sum to less than π.
        double d4 = (d1 - havCrossTrack) / cosCrossTrack;
        double d5 = (d2 - havCrossTrack) / cosCrossTrack;
        return GeoMath.sphericalOverlap(d4, d5) > 0;
    }

    private static double interpolateMercatorY(double lat1, double lat2,
                                               double dx, double dy) {
        // Rhumb lines are straight in Mercator y, so y is linear in the longitude offset.
        return ((dx - dy) * GeoMath.latitudeToMercator(lat1) + dy * GeoMath.latitudeToMercator(lat2)) / dx;
    }

    private static double interpolateTanLatitude(double lat1, double lat2, double dx, double dy) {
        double tanLat1 = Math.tan(lat1);
        double tanLat2 = Math.tan(lat2);
        // Tangent of latitude on the great circle through P1 and P2 at offset dy. sin(dx) is
        // non-zero here because dx is neither 0 nor −π.
        return (tanLat1 * Math.sin(dx - dy) + tanLat2 * Math.sin(dy)) / Math.sin(dx);
    }

    /**
     * Returns the sine of the angle between the directions P1→P and P1→P2, signed by which side of
     * the edge P lies on.
     */
    private static double crossTrackSign(double lat1, double lng1, double lat2, double lng2,
                                         double pLat, double pLng) {
        double sinLat1 = Math.sin(lat1);
        double cosLat3 = Math.cos(lat2);
        double cosLat4 = Math.cos(pLat);
        double dLng2 = pLng - lng1, dLng3 = lng2 - lng1;
        double x = Math.sin(dLng2) * cosLat4;
        double y = Math.sin(dLng3) * cosLat3;
        double z = Math.sin(pLat - lat1) + cosLat4 * 2 * sinLat1 * GeoMath.haversine(dLng2);
        double w = Math.sin(lat2 - lat1) + cosLat3 * 2 * sinLat1 * GeoMath.haversine(dLng3);
        double den = (x * x + z * z) * (y * y + w * w);
        // The direction is undefined when P equals P1; 1 is returned then.
        if (den <= 0) return 1;
        return (x * w - y * z) / Math.sqrt(den);
    }

    /**
     * Returns the index of the first edge within {@code distanceMeters} of the given point, or
     * {@code -1} if there is none. The value is the index of the edge's end vertex minus one,
     * but never below zero.
     */
    public static int nearestEdgeIndex(LatLng point, List<LatLng> polygon, boolean closed, boolean geodesic, double distanceMeters) {
        int nVertices = polygon.size();
        if (nVertices == 0) return -1;

        // Converts metres to radians: 0.1 m is about 1.57e−8 rad.
        double radDistance = distanceMeters / GeoDistance.EARTH_RADIUS_METERS;
        // Edge distances are compared as haversines, so the tolerance is converted the same way.
        double squareMax = GeoMath.haversine(radDistance);

        double pLat = Math.toRadians(point.latitude);
        double pLng = Math.toRadians(point.longitude);

        // When closed, the first edge is last → first and reports 0, as the next edge does,
        // because v − 1 is clamped. When open, the first edge runs from vertex 0 to itself, so it
        // tests the first vertex alone.
        int v = -1, startIndex = closed ? nVertices - 1 : 0;
        LatLng prev = polygon.get(startIndex);
        double prevLat = Math.toRadians(prev.latitude);
        double prevLng = Math.toRadians(prev.longitude);
        if (geodesic) {
            for (LatLng next : polygon) {
                v++;
                double nextLat = Math.toRadians(next.latitude);
                double nextLng = Math.toRadians(next.longitude);
                if (isNearEdge(prevLat, prevLng, nextLat, nextLng, pLat, pLng, squareMax)) {
                    return Math.max(0, v - 1);
                }
                prevLat = nextLat;
                prevLng = nextLng;
            }
        } else {
            // Rhumb lines are straight in the Mercator projection.
            double latMin = pLat - radDistance;
            double latMax = pLat + radDistance;
            double prevY = GeoMath.latitudeToMercator(prevLat);
            double pY = GeoMath.latitudeToMercator(pLat);
            for (LatLng next : polygon) {
                v++;
                double nextLat = Math.toRadians(next.latitude);
                double nextY = GeoMath.latitudeToMercator(nextLat);
                double nextLng = Math.toRadians(next.longitude);
                // Skip edges whose latitude range is too far from the point.
                if (Math.max(prevLat, nextLat) >= latMin && Math.min(prevLat, nextLat) <= latMax) {
                    double dx = GeoMath.wrapAngle(nextLng - prevLng, -Math.PI, Math.PI);
                    // dx and dy1 are wrapped to [−π, π). The ±2π copies of dy below catch a point
                    // that is closest to the edge across the ±π meridian.
                    double dy1 = GeoMath.wrapAngle(pLng - prevLng, -Math.PI, Math.PI);
                    // Try the point's longitude offset as is and shifted by a full turn either way.
                    for (double dy : new double[]{dy1, dy1 + 2 * Math.PI, dy1 - 2 * Math.PI}) {
                        double d = 0;
                        double dt = nextY - prevY;
                        double den = dx * dx + dt * dt;
                        // A zero-length edge leaves d at 0, so distance is measured from its start
                        // vertex.
                        if (!(den <= 0)) {
                            // Fraction along the edge of the point's projection.
                            d = GeoMath.clamp((dy * dx + (pY - prevY) * dt) / den, 0, 1);
                        }
                        double perpendicular = d * dx;
                        // The closest point is interpolated in Mercator y and longitude, then
                        // converted back to latitude for measuring.
                        double haversine = GeoMath.haversineSum(pLat,
                                GeoMath.mercatorToLatitude(prevY + d * dt),
                                dy - perpendicular);
                        if (haversine < squareMax) {
                            return Math.max(0, v - 1);
                        }
                    }
                }
                prevLng = nextLng;
                prevLat = nextLat;
                prevY = nextY;
            }
        }
        return -1;
    }
}
