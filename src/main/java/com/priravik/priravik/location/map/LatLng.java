/*
 * Mutable coordinate pair, in degrees, that the geometry helpers convert to radians before use; it
 * converts to and from an Android Location by copying only latitude and longitude.
 */
package com.priravik.priravik.location.map;

import android.location.Location;

/**
 * Simple latitude/longitude coordinate pair.
 */
public class LatLng {
    public double latitude;
    public double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static LatLng fromLocation(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    public static Location toLocation(LatLng latLng) {
        // The provider name is empty, and every Location field other than the two coordinates
        // keeps its default.
        Location location = new Location("");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        return location;
    }
}
