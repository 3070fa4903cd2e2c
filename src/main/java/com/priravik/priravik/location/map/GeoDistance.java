package com.priravik.priravik.location.map;

/**
 * Geodesic distances on the Earth, modelled as a sphere.
 */
public class GeoDistance {
    /**
     * Mean radius of the Earth in meters (spherical approximation).
     */
    public static final double EARTH_RADIUS_METERS = 6371009;

    private static double haversineAngle(double lat1, double lng1, double lat2, double lng2) {
        // The result is an angle in radians, from 0 to π.
        return GeoMath.centralAngleFromHaversine(GeoMath.haversineSum(lat1, lat2, lng1 - lng2));
    }

    /**
     * Takes degrees and returns the central angle in radians.
     */
    static double angleBetween(LatLng from, LatLng to) {
        return haversineAngle(Math.toRadians(from.latitude), Math.toRadians(from.longitude),
                Math.toRadians(to.latitude), Math.toRadians(to.longitude));
    }

    /**
     * Returns the distance between two {@code LatLng} locations, in meters.
     *
     * @param from The first {@code LatLng} location.
     * @param to   The second {@code LatLng} location.
     */
    public static double distanceMeters(LatLng from, LatLng to) {
        // Arc length is angle times radius; a quarter turn, π/2, gives about 10,007,557 m.
        return angleBetween(from, to) * EARTH_RADIUS_METERS;
    }
}
