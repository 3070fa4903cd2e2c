/*
 * Parses the coordinate list between the first '(' and the first ')' into Locations. The list is
 * split on commas, and each piece must hold exactly two space-separated numbers, which go to
 * MapUtils.Companion.createLocation in the order written. For "(1.5 2.5, 3 4)" the result is two
 * points. A missing parenthesis, an unparsable number or a wrong count throws
 * IllegalArgumentException.
 */
package com.priravik.priravik.utils;

import android.location.Location;
import android.text.TextUtils;

import com.priravik.priravik.location.map.MapUtils;

import java.util.ArrayList;

public class LocationListParser {
    public static ArrayList<Location> parseLocations(String text) throws IllegalArgumentException {
        ArrayList<Location> points = new ArrayList<>();
        int open = text.indexOf('(');
        int close = text.indexOf(')');
        if (open == -1 || close == -1) {
            throw new IllegalArgumentException("bad string");
        }
        String substr = text.substring(open + 1, close);
        String[] locations = substr.split(",");
        for (String location : locations) {
            location = location.trim();
            String[] coords = location.split(" ");
            ArrayList<Double> vals = new ArrayList<>();
            for (String coord : coords) {
                // Skipping empty tokens lets numbers be separated by several spaces. Empty
                // parentheses still throw, since no values are found.
                if (!TextUtils.isEmpty(coord)) {
                    try {
                        vals.add(Double.parseDouble(coord));
                    } catch (NumberFormatException e) {
                        throw new IllegalArgumentException("bad string");
                    }
                }
            }
            if (vals.size() != 2) {
                throw new IllegalArgumentException("bad string");
            }
            Location point = MapUtils.Companion.createLocation(vals.get(0), vals.get(1));
            points.add(point);
        }
        return points;
    }
}
