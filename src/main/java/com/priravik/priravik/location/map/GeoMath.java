package com.priravik.priravik.location.map;

/**
 * Numeric helpers for spherical geometry. All angles are in radians.
 *
 * <p>The haversine function {@code hav(θ) = sin²(θ/2)} is used throughout.
 */
class GeoMath {

    /** {@code hav(θ) = sin²(θ/2)}. */
    static double haversine(double radians) {
        double s = Math.sin(radians * 0.5);
        return s * s;
    }

    /** Inverse haversine: {@code θ = 2·arcsin(√h)}. */
    static double centralAngleFromHaversine(double h) {
        return 2 * Math.asin(Math.sqrt(h));
    }

    /**
     * Haversine of the angle between two points, given their latitudes and the difference of
     * their longitudes ({@code dLng}, not wrapped).
     */
    static double haversineSum(double lat1, double lat2, double dLng) {
        // hav(θ) repeats every 2π, so an unwrapped dLng gives the same result as a wrapped one.
        return haversine(lat1 - lat2) + haversine(dLng) * Math.cos(lat1) * Math.cos(lat2);
    }

    /**
     * Haversine of an angle given its sine: {@code x² / (2·(1 + sqrt(1 − x²)))}.
     */
    static double halfAngleFromSine(double x) {
        double x2 = x * x;
        double cos = Math.sqrt(1 - x2);
        // Equals (1 − cos)/2 but avoids subtracting nearly equal numbers for small x. The cosine
        // is taken as non-negative, and |x| > 1 yields NaN.
        return x2 / (1 + cos) * 0.5;
    }

    /** {@code sin(a + b)} given {@code hav(a)} and {@code hav(b)}. */
    static double sphericalOverlap(double u, double v) {
        double uR = Math.sqrt(u * (1 - u));
        double vR = Math.sqrt(v * (1 - v));
        return 2 * (uR + vR - 2 * (uR * v + vR * u));
    }

    /** Inverse Mercator latitude: {@code 2·arctan(e^y) − π/2}. */
    static double mercatorToLatitude(double y) {
        return 2 * Math.atan(Math.exp(y)) - Math.PI / 2;
    }

    /** Mercator (isometric) latitude: {@code ln(tan(lat/2 + π/4))}. */
    static double latitudeToMercator(double latitude) {
        return Math.log(Math.tan(latitude * 0.5 + Math.PI / 4));
    }

    /** Sine of an angle from its haversine: {@code 2·sqrt(hav·(1−hav))}. */
    static double sinFromHaversine(double haversine) {
        return 2 * Math.sqrt(haversine * (1 - haversine));
    }

    /** Wraps {@code value} into {@code [min, max)}. */
    static double wrapAngle(double value, double min, double max) {
        // Values already in range are returned untouched. For example, 3π/2 with range [−π, π)
        // becomes −π/2.
        return (value >= min && value < max) ? value : floorMod(value - min, max - min) + min;
    }

    /** Clamps {@code value} to {@code [min, max]}. */
    static double clamp(double value, double min, double max) {
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }

    /** Mathematically non-negative modulus: {@code ((x % m) + m) % m}. */
    static double floorMod(double x, double m) {
        // Java's % keeps the sign of x: floorMod(−1, 4) is 3, whereas −1 % 4 is −1.
        return ((x % m) + m) % m;
    }
}
