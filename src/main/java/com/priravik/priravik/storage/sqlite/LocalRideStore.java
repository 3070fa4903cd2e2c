/*
 * Low-level persistence contract for rides, ride details, tariffs, payment methods and a single
 * AppSettings record, implemented by SqliteRideStore. Its replace and delete calls return a
 * boolean so callers can decide whether to refresh cached data.
 */
package com.priravik.priravik.storage.sqlite;

import com.priravik.priravik.model.PaymentMethod;
import com.priravik.priravik.model.TariffGroup;
import com.priravik.priravik.model.TrackOrder;
import com.priravik.priravik.data.config.AppSettings;
import com.priravik.priravik.model.ride.Status2;

import java.util.List;

public interface LocalRideStore {
    List<PaymentMethod> getPaymentMethods();

    boolean replaceTariffs(List<TariffGroup> tariffs);

    boolean replacePaymentMethods(List<PaymentMethod> paymentMethods);

    List<TariffGroup> getTariffs();

    List<Status2> getRides();

    AppSettings getActiveRide();
    TrackOrder getRideDetails(long orderId);
    boolean deleteRides(Integer base_id);
    boolean deleteRide(Status2 order);

    boolean saveSettings(AppSettings settings);

    boolean replaceRides(List<Status2> rides);

    boolean saveRideDetails(TrackOrder trackOrder);
}
