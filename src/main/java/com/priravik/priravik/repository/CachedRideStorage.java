/*
 * Implements RideStorage by passing calls to an SQLite-backed LocalRideStore, and keeps an
 * in-memory copy of the ride list in a RideListCache so repeated ride reads avoid a query. Every
 * public method is synchronized on this instance, so cache refills and database writes from
 * different threads do not interleave. The ride list is loaded lazily on first read. After a
 * successful change to stored rides, the list is read back from the database and pushed into the
 * cache. Payment methods, tariffs, settings and ride details go straight to the database on every
 * call.
 */
package com.priravik.priravik.repository;

import android.content.Context;

import com.priravik.priravik.model.PaymentMethod;
import com.priravik.priravik.model.TariffGroup;
import com.priravik.priravik.model.TrackOrder;
import com.priravik.priravik.data.config.AppSettings;
import com.priravik.priravik.model.ride.Status2;
import com.priravik.priravik.storage.sqlite.LocalRideStore;
import com.priravik.priravik.storage.sqlite.SqliteRideStore;
import com.priravik.priravik.utils.AppUtils;
import com.priravik.priravik.prefs.Prefs;

import java.util.List;

public class CachedRideStorage implements RideStorage {
    /**
     * Persistent store; every method here reads or writes through it.
     */
    private LocalRideStore database;
    /**
     * In-memory ride list; it stays null inside the cache until the first load.
     */
    private RideListCache cache;
    private Context context;

    public CachedRideStorage(Context context, Prefs settings) {
        this.context = context;
        this.database = new SqliteRideStore(context, settings);
        this.cache = new RideListCache();
    }


    public synchronized List<PaymentMethod> getPaymentMethods() {
        return database.getPaymentMethods();
    }

    public synchronized void setTariffs(List<TariffGroup> tariffs) {
        database.replaceTariffs(tariffs);
    }

    public synchronized void setPaymentMethods(List<PaymentMethod> paymentMethods) {
        database.replacePaymentMethods(paymentMethods);
    }

    public synchronized List<TariffGroup> getTariffs() {
        return database.getTariffs();
    }

    /**
     * A null from the cache means nothing has been loaded yet. The full list is then read from the
     * database once and stored, and later calls get the cache's copy.
     */
    public synchronized List<Status2> getRides() {
        List<Status2> rides = cache.getRides();
        if (rides == null) {
            rides = database.getRides();
            cache.setRides(rides);
        }
        return rides;
    }

    public synchronized AppSettings getActiveRide() {
        return database.getActiveRide();
    }

    public synchronized TrackOrder getRideDetails(long orderId) {
        return database.getRideDetails(orderId);
    }

    /**
     * Passing null to deleteRides empties the rides table for every base_id. The cache is then
     * refilled from the database rather than set to empty, so it matches what is actually stored.
     */
    public synchronized void clearRides() {
        if (database.deleteRides(null)) {
            cache.setRides(database.getRides());
        }
    }

    /**
     * Uses the cached list, loading it first if needed, and returns ride.clone() instead of the
     * cached instance. Returns null when no ride has orderId.
     */
    public synchronized Status2 getRideById(long orderId) {
        List<Status2> rides = cache.getRides();
        if (rides == null) {
            rides = database.getRides();
            cache.setRides(rides);
        }
        for (Status2 ride : rides) {
            if (ride.getId() == orderId) {
                return ride.clone();
            }
        }
        return null;
    }

    public synchronized boolean saveSettings(AppSettings settings) {
        return database.saveSettings(settings);

    }

    public synchronized boolean saveRideDetails(TrackOrder trackOrder) {
        // A null trackOrder returns false without touching the database.
        if (trackOrder != null) {
            return database.saveRideDetails(trackOrder);
        }
        return false;
    }

    public synchronized void deleteRide(Status2 order) {
        // The cache is reloaded only when the store reports that a row was actually deleted.
        if (database.deleteRide(order)) {
            cache.setRides(database.getRides());
        }
    }

    /**
     * Writes only when AppUtils.areListsEqual reports the incoming list as different from the
     * loaded one; otherwise it returns false with no database work. With a non-null base_id, rides
     * stored under that base are deleted first, so rides of that base that are missing from the
     * new list disappear and rides of other bases stay. After a successful replace the cache is
     * reloaded from the database and true is returned.
     */
    @Override
    public synchronized boolean replaceRides(List<Status2> rides, Integer base_id) {
        boolean result = false;
        List<Status2> loadedRides = cache.getRides();
        if (loadedRides == null) {
            loadedRides = database.getRides();
            cache.setRides(rides);
        }
        if ( ! AppUtils.areListsEqual(loadedRides, rides)) {
            if (base_id != null) {
                database.deleteRides(base_id);
            }
            if (database.replaceRides(rides)) {
                cache.setRides(database.getRides());
                result = true;
            }
        }
        return result;
    }
}
