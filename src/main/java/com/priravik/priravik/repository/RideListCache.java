/*
 * Holds the last loaded ride list in memory. The list stays null until the first setRides, which
 * lets callers tell "not loaded yet" from "loaded but empty". getRides hands out a new ArrayList
 * on each call, so callers cannot resize the stored list.
 */
package com.priravik.priravik.repository;

import com.priravik.priravik.model.ride.Status2;
import com.priravik.priravik.repository.helper.DataHelper;

import java.util.ArrayList;
import java.util.List;

public class RideListCache {
    private List<Status2> rides = null;

    public RideListCache() { }

    public List<Status2> getRides() {
        if (rides == null) {
            return null;
        }
        return new ArrayList<>(rides);
    }

    public void setRides(List<Status2> rides) {
        if (this.rides == null) {
            this.rides = new ArrayList<>();
        }
        this.rides.clear();
        this.rides.addAll(rides);
        DataHelper.prepareRides(this.rides).size();
    }
}
