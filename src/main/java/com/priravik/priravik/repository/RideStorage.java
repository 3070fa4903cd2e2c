/*
 * Defines the ride repository the rest of the app uses: the ride list, single rides and their
 * tracking details, stored tariffs, payment methods and one AppSettings record. CachedRideStorage
 * implements it on top of a local database.
 */
package com.priravik.priravik.repository;

import com.priravik.priravik.model.PaymentMethod;
import com.priravik.priravik.model.TariffGroup;
import com.priravik.priravik.model.TrackOrder;
import com.priravik.priravik.data.config.AppSettings;
import com.priravik.priravik.model.ride.Status2;

import java.util.List;

public interface RideStorage {
    List<PaymentMethod> getPaymentMethods();

    void setTariffs(List<TariffGroup> tariffs);

    void setPaymentMethods(List<PaymentMethod> paymentMethods);

    List<TariffGroup> getTariffs();

    List<Status2> getRides();

    AppSettings getActiveRide();

    TrackOrder getRideDetails(long orderId);

    void clearRides();

    Status2 getRideById(long orderId);

    boolean saveSettings(AppSettings settings);

    boolean saveRideDetails(TrackOrder trackOrder);

    void deleteRide(Status2 order);

    /**
     * A non-null base_id limits which previously stored rides are cleared before the new list is
     * written. The result tells whether anything was written.
     */
    boolean replaceRides(List<Status2> rides, Integer base_id);
}
