/*
 * Persists rides, ride details, tariffs, payment methods and one AppSettings record in a local
 * SQLite database, storing each object as Gson JSON in a json_data column. Rides also carry
 * ride_id, base_id, is_active and timestamp columns, so they can be deleted by base and sorted
 * without parsing JSON; ride details are keyed by ride_id. Reads parse rows one at a time and skip
 * rows whose JSON fails to parse. Database errors are printed and turned into an empty list, null
 * or false instead of being thrown. Schema changes go through onUpgrade, which drops tables,
 * resets two markers in Prefs and rebuilds the tables through onCreate.
 */
package com.priravik.priravik.storage.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.priravik.priravik.model.PaymentMethod;
import com.priravik.priravik.model.TariffGroup;
import com.priravik.priravik.model.TrackOrder;
import com.priravik.priravik.data.config.AppSettings;
import com.priravik.priravik.model.ride.Status2;
import com.priravik.priravik.prefs.Prefs;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SqliteRideStore extends SQLiteOpenHelper implements LocalRideStore {
    /**
     * Prefs whose trip and favorites change markers are set to -1 on any schema upgrade or
     * downgrade.
     */
    private Prefs settings;
    /**
     * One Gson instance, shared by every serialize and parse call in this class.
     */
    private Gson gson = new GsonBuilder().create();

    public SqliteRideStore(Context context, Prefs settings) {
        // The database file is named "priravik" with schema version 34. Changing this number
        // triggers onUpgrade or onDowngrade.
        super(context, "priravik", null, 34);
        this.settings = settings;
    }

    /**
     * Appends one payment method row as JSON. It returns false when serialization throws or the
     * insert fails. Its only caller empties the table first, so no duplicate check is made here.
     */
    private boolean insertPaymentMethod(PaymentMethod paymentMethod) {
        boolean result = false;
        try {
            // On first use getWritableDatabase may create or migrate the file, which runs onCreate
            // or onUpgrade below.
            SQLiteDatabase db = getWritableDatabase();
            if (db != null && db.isOpen()) {
                ContentValues values = new ContentValues();
                try {
                    values.put("json_data", gson.toJson(paymentMethod));
                } catch (Throwable e) {
                    return false;
                }
                // SQLiteDatabase.insert returns the new row id, or -1 on failure, hence the >= 0
                // test.
                if (db.insert("payment_methods", null, values) >= 0) {
                    result = true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same pattern as insertPaymentMethod, writing to the tariffs table.
     */
    private boolean insertTariff(TariffGroup tariff) {
        boolean result = false;
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db != null && db.isOpen()) {
                ContentValues values = new ContentValues();
                try {
                    values.put("json_data", gson.toJson(tariff));
                } catch (Throwable e) {
                    return false;
                }
                if (db.insert("tariffs", null, values) >= 0) {
                    result = true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Upserts a ride keyed by ride_id: an update is tried first and an insert happens only when no
     * row matched, so saving the same ride twice keeps a single row. is_active is 1 for open rides
     * and 0 for closed ones, and getRides sorts on it.
     */
    public boolean insertRide(Status2 ride) {
        boolean result = false;
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db != null && db.isOpen()) {
                ContentValues values = new ContentValues();
                values.put("ride_id", ride.getId());
                values.put("base_id", ride.getCityId());
                values.put("is_active", ride.isClosed() ? 0 : 1);
                values.put("timestamp", ride.getDateCreateTimeStamp());
                try {
                    values.put("json_data", gson.toJson(ride));
                } catch (Throwable e) {
                    return false;
                }
                // Example: if ride 42 is already stored, update returns 1 and the result is true
                // with no insert; for a new id update returns 0 and a row is inserted.
                if (db.update("rides", values, "ride_id = ?", new String[] { String.valueOf(ride.getId()) }) == 0) {
                    if (db.insert("rides", null, values) >= 0) {
                        result = true;
                    }
                } else {
                    result = true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public List<PaymentMethod> getPaymentMethods() {
        List<PaymentMethod> result = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            if (db != null && db.isOpen()) {
                Cursor cursor = db.query("payment_methods", null, null, null, null, null, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        Type type = new TypeToken<PaymentMethod>() {}.getType();
                        while (cursor.moveToNext()) {
                            String json = cursor.getString(cursor.getColumnIndexOrThrow("json_data"));
                            try {
                                // A row whose JSON fails to parse is skipped, so one bad row does
                                // not hide the others.
                                result.add((PaymentMethod) gson.fromJson(json, type));
                            } catch (Throwable e) {}
                        }
                    }
                    cursor.close();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean replaceTariffs(List<TariffGroup> tariffs) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            db.delete("tariffs", null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        for (TariffGroup tariff : tariffs) {
            insertTariff(tariff);
        }
        return true;
    }

    @Override
    public boolean replacePaymentMethods(List<PaymentMethod> paymentMethods) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            db.delete("payment_methods", null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        for (PaymentMethod paymentMethod : paymentMethods) {
            insertPaymentMethod(paymentMethod);
        }
        return true;
    }

    @Override
    public List<TariffGroup> getTariffs() {
        List<TariffGroup> result = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            if (db != null && db.isOpen()) {
                Cursor cursor = db.query("tariffs", null, null, null, null, null, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        Type type = new TypeToken<TariffGroup>() {}.getType();
                        while (cursor.moveToNext()) {
                            String json = cursor.getString(cursor.getColumnIndexOrThrow("json_data"));
                            try {
                                result.add((TariffGroup) gson.fromJson(json, type));
                            } catch (Throwable e) {}
                        }
                    }
                    cursor.close();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public List<Status2> getRides() {
        List<Status2> result = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            if (db != null && db.isOpen()) {
                // Active rides first, then newest first
                Cursor cursor = db.query("rides", null, null, null, null, null, "is_active DESC, timestamp DESC, _id ASC");
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        Type type = new TypeToken<Status2>() {}.getType();
                        while (cursor.moveToNext()) {
                            String json = cursor.getString(cursor.getColumnIndexOrThrow("json_data"));
                            try {
                                result.add(gson.fromJson(json, type));
                            } catch (Throwable e) {}
                        }
                    }
                    cursor.close();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public AppSettings getActiveRide() {
        AppSettings result = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            if (db != null && db.isOpen()) {
                Cursor cursor = db.query("hello", null, null, null, null, null, null, "1");
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        Type type = new TypeToken<AppSettings>() {}.getType();
                        if (cursor.moveToFirst()) {
                            String json = cursor.getString(cursor.getColumnIndexOrThrow("json_data"));
                            try {
                                result = (AppSettings) gson.fromJson(json, type);
                            } catch (Throwable e) {}
                        }
                    }
                    cursor.close();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public TrackOrder getRideDetails(long orderId) {
        TrackOrder result = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            if (db != null && db.isOpen()) {
                cursor = db.query("ride_details", null, "ride_id = ?", new String[]{String.valueOf(orderId)}, null, null, null, "1");
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        Type type = new TypeToken<TrackOrder>() {}.getType();
                        if (cursor.moveToFirst()) {
                            String json = cursor.getString(cursor.getColumnIndexOrThrow("json_data"));
                            try {
                                result = (TrackOrder) gson.fromJson(json, type);
                            } catch (Throwable e) {}
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public boolean deleteRides(Integer base_id) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db == null) {
                return true;
            }
            if ( ! db.isOpen()) {
                return true;
            }
            if (base_id != null) {
                db.delete("rides", "base_id = ?", new String[]{ String.valueOf(base_id) });
            } else {
                db.delete("rides", null, null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public boolean deleteRide(Status2 ride) {
        boolean result = false;
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db != null && db.isOpen()) {
                 if (db.delete("rides", "ride_id = ?", new String[]{String.valueOf(ride.getId())}) > 0) {
                     result = true;
                 }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean saveSettings(AppSettings appBundle) {
        boolean result = false;
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db != null && db.isOpen()) {
                db.delete("hello", null, null);
                if (appBundle == null) {
                    return true;
                }

                ContentValues values = new ContentValues();
                try {
                    values.put("json_data", gson.toJson(appBundle));
                } catch (Throwable e) {
                    return false;
                }
                if (db.insert("hello", null, values) >= 0) {
                    result = true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();

        }
        return result;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE hello (json_data TEXT  ); ");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("CREATE TABLE rides (_id INTEGER PRIMARY KEY AUTOINCREMENT, ride_id INTEGER, base_id INTEGER, is_active INTEGER, timestamp INTEGER, json_data TEXT  ); ");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("CREATE TABLE ride_details (_id INTEGER PRIMARY KEY AUTOINCREMENT, ride_id INTEGER, json_data TEXT  ); ");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("CREATE TABLE tariffs (_id INTEGER PRIMARY KEY AUTOINCREMENT, json_data TEXT  ); ");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("CREATE TABLE payment_methods (_id INTEGER PRIMARY KEY AUTOINCREMENT, json_data TEXT  ); ");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        db.execSQL("PRAGMA foreign_keys=ON;");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion < oldVersion || oldVersion < 31) {
            try {
                db.execSQL("DROP TABLE IF EXISTS tariffs;");
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                db.execSQL("DROP TABLE IF EXISTS payment_methods;");
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                db.execSQL("DROP TABLE IF EXISTS hello;");
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                db.execSQL("DROP TABLE IF EXISTS rides;");
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                db.execSQL("CREATE TABLE ride_details (_id INTEGER PRIMARY KEY AUTOINCREMENT, ride_id INTEGER, json_data TEXT  ); ");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else  if (oldVersion < 34) {
            try {
                db.execSQL("DROP TABLE IF EXISTS hello;");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Both markers are set to -1 on every branch, before the tables are recreated.
        settings.setLastTripsChanges(-1L);
        settings.setLastFavoritesChanges(-1L);

        // Recreates the dropped tables; creating a table that still exists fails inside onCreate's
        // own try blocks and is ignored.
        onCreate(db);
    }

    @Override
    public boolean replaceRides(List<Status2> rides) {
        for (Status2 ride : rides) {
            insertRide(ride);
        }
        return true;
    }

    @Override
    public boolean saveRideDetails(TrackOrder trackOrder) {
        boolean result = false;
        if (trackOrder == null) {
            return result;
        }

        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db != null && db.isOpen()) {
                ContentValues values = new ContentValues();
                values.put("ride_id", trackOrder.getOrderId());
                try {
                    values.put("json_data", gson.toJson(trackOrder));
                } catch (Throwable e) {
                    return false;
                }
                if (db.update("ride_details", values, "ride_id = ?", new String[] { String.valueOf(trackOrder.getOrderId()) }) == 0) {
                    if (db.insert("ride_details", null, values) >= 0) {
                        result = true;
                    }
                } else {
                    result = true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }
}
