/*
 * setSession stores the current AppSettings and copies its localTimestamp, and
 * getSessionElapsedMillis later combines that start with the session's serverTimeStamp through
 * computeElapsedTime to estimate server time. Flags for first open, install referrer, location and
 * mic status round-trip through the "priravik" preferences, using the same key in each setter and
 * getter. The other helpers pick a tariff from PriceInfo, format short dates per locale, restart
 * the app through the splash screen and report exceptions to Crashlytics after a delay. Only the
 * session field is volatile; the token, tracked ids and offline flag have no synchronization.
 */
package com.priravik.priravik.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.priravik.base.R;
import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.config.DateTimeFormats;
import com.priravik.priravik.feature.login.LoginActivity;
import com.priravik.priravik.feature.services.tracking.TrackingService;
import com.priravik.priravik.feature.splash.SplashScreen;
import com.priravik.priravik.model.ServiceCategory;
import com.priravik.priravik.model.PriceInfo;
import com.priravik.priravik.data.config.AppSettings;
import com.priravik.priravik.l.fonts.FontManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import ru.priravik.tools.HandlerExtension;
import ru.priravik.tools.Log;
import ru.priravik.tools.PersianDateTime;

/**
 * Process-wide state and helpers kept in static fields and the "priravik" shared preferences.
 */
public class AppRuntime implements DateTimeFormats {
    /**
     * getSession, hasSessionFlag and getSessionElapsedMillis read this field. It is volatile so
     * that a session set on one thread is seen by the others.
     */
    private static volatile AppSettings session;
    /**
     * setSession copies this from session.localTimestamp, and computeElapsedTime subtracts it from
     * SystemClock.elapsedRealtime, so it must be recorded on that clock. It is 0 when there is no
     * session.
     */
    private static long sessionStartTime;
    private static String sessionToken;
    /**
     * The list holds no duplicates as long as ids are added through addTrackedId. getTrackedIds
     * hands out this same list.
     */
    private static List<Integer> trackedIds = new ArrayList<>();
    /**
     * getAdvertisingId caches the id here after its first successful lookup. After a failed lookup
     * the field stays empty, so the next call tries again.
     */
    private static String advertisingId;
    private static boolean offlineMode;

    /**
     * Returns null below API 19 or when Google Play services are unavailable; otherwise it returns
     * the cached id or does a fresh lookup. AdvertisingIdClient.getAdvertisingIdInfo blocks and
     * throws when called on the main thread, so an uncached call must run off it. Any failure is
     * printed and yields null.
     */
    public static String getAdvertisingId() {
        if (Build.VERSION.SDK_INT >= 19 && AppUtils.isGooglePlayAvailable(PriravikApplication.Companion.getInstance())) {
            if (!TextUtils.isEmpty(advertisingId))
                return advertisingId;
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(PriravikApplication.Companion.getInstance());
                advertisingId = info.getId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return advertisingId;
        }
        return null;
    }

    /**
     * Returns null unless AppUtils.isKnownBrand() holds. Any exception from the AppsFlyer SDK is
     * swallowed and also gives null.
     */
    public static String getAppsFlyerUid() {
        String appsFlyerAnalyticsId = null;

        if (AppUtils.isKnownBrand()) {
            try {
                appsFlyerAnalyticsId = AppsFlyerLib.getInstance().getAppsFlyerUID(PriravikApplication.Companion.getInstance());
            } catch (Exception e) {
            }
        }

        return appsFlyerAnalyticsId;
    }


    public static String getSessionToken() {
        return sessionToken;
    }

    public static void setSession(AppSettings session) {
        AppRuntime.session = session;
        // A null session resets the start time to 0. getSessionElapsedMillis then returns 0,
        // because it reads serverTimeStamp as 0 too.
        AppRuntime.sessionStartTime = session != null ? session.localTimestamp : 0;
    }

    /**
     * The write uses apply(), so getters see the value at once but it reaches disk asynchronously.
     * isFirstOpen defaults to true until this stores false.
     */
    public static void setFirstOpen(boolean active) {
        PriravikApplication.Companion.getInstance().getSharedPreferences("priravik", 0)
                .edit().putBoolean("first_open", active).apply();
    }

    /**
     * isInstallReferrer reads this back and defaults to false.
     */
    public static void setInstallReferrer(boolean v) {
        PriravikApplication.Companion.getInstance().getSharedPreferences("priravik", 0)
                .edit().putBoolean("install_referrer", v).apply();
    }

    /**
     * isLocationEnabled reads this back and defaults to true when nothing was stored.
     */
    public static void setLocationEnabled(boolean enabled) {
        PriravikApplication.Companion.getInstance().getSharedPreferences("priravik", 0)
                .edit().putBoolean("locationEnabled", enabled).apply();
    }

    /**
     * getMicPermissionStatus reads this back and returns -1 when nothing was stored.
     */
    public static void setMicPermissionStatus(int status) {
        PriravikApplication.Companion.getInstance().getSharedPreferences("priravik", 0)
                .edit().putInt("mic_permission_status", status).apply();
    }

    public static void setOfflineMode(boolean offline) {
        offlineMode = offline;
    }

    /**
     * Removal goes through the iterator so the list can change during the loop. The Integer is
     * unboxed before ==, so values rather than references are compared, and every matching entry
     * is removed.
     */
    public static void removeTrackedId(int id) {
        for (Iterator<Integer> it = trackedIds.listIterator(); it.hasNext(); ) {
            if (it.next() == id) {
                it.remove();
            }
        }
    }

    public static void setSessionToken(String token) {
        sessionToken = token;
    }

    /**
     * Launches LoginActivity for a result with request code 7, using an intent built from null
     * arguments and false. Any Throwable is logged, passed to reportException and turned into a
     * false return, so callers must check the result.
     */
    public static boolean startLogin(Activity activity) {
        try {
            LoginActivity.Companion.launch(activity,
                    LoginActivity.Companion.createIntent(activity, null, null, null, null, false), 7);
            return true;
        } catch (Throwable e) {
            Log.e(null, "error: " + e);
            reportException(e);
            return false;
        }
    }

    /**
     * Posts the Crashlytics report 5000 ms later through HandlerExtension. Failures while posting
     * or while recording are swallowed, so this method never throws back to its caller.
     */
    public static void reportException(Throwable e) {
        try {
            HandlerExtension.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        FirebaseCrashlytics.getInstance().log("trackException: " + e.getMessage());
                    } catch (Throwable ignore) {

                    }
                }
            }, 5000L);
        } catch (Throwable externalError) {

        }
    }

    /**
     * Returns false when the context or the KeyguardManager is null, so a missing service reads as
     * unlocked.
     */
    public static boolean isKeyguardLocked(Context context) {
        if (context != null) {
            KeyguardManager light = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (light != null) {
                return light.isKeyguardLocked();
            }
        }
        return false;
    }

    /**
     * contains is a linear scan; it keeps the list free of duplicates.
     */
    public static void addTrackedId(int id) {
        if (!trackedIds.contains(id)) {
            trackedIds.add(id);
        }
    }

    /**
     * Returns the live list itself, so changes made by the caller alter the tracked ids.
     */
    public static List<Integer> getTrackedIds() {
        return trackedIds;
    }

    private static String getMonthName(Context context, int zeroIndexedMonth) {
        // Entries come from the months_short array resource and are indexed by a 0-based month, as
        // Calendar.MONTH gives it.
        String[] monthsArray = context.getResources().getStringArray(R.array.months_short);
        if (zeroIndexedMonth > monthsArray.length) {
            switch (zeroIndexedMonth) {
                case 0: {
                    return context.getString(R.string.january_in_date);
                }
                case 1: {
                    return context.getString(R.string.february_in_date);
                }
                case 2: {
                    return context.getString(R.string.march_in_date);
                }
                case 3: {
                    return context.getString(R.string.april_in_date);
                }
                case 4: {
                    return context.getString(R.string.may_in_date);
                }
                case 5: {
                    return context.getString(R.string.june_in_date);
                }
                case 6: {
                    return context.getString(R.string.july_in_date);
                }
                case 7: {
                    return context.getString(R.string.august_in_date);
                }
                case 8: {
                    return context.getString(R.string.september_in_date);
                }
                case 9: {
                    return context.getString(R.string.october_in_date);
                }
                case 10: {
                    return context.getString(R.string.november_in_date);
                }
                case 11: {
                    return context.getString(R.string.december_in_date);
                }
                default: {
                    return "Unknown";
                }
            }
        } else {
            // toLowerCase() uses the default locale, so letter case follows the device locale.
            return monthsArray[zeroIndexedMonth].toLowerCase();
        }
    }

    /**
     * The word order depends on the language of LocaleHelperSettings' current locale. For 5 March:
     * ar, en and mn give the month name then 5; zh joins the month name, 5 and a day suffix with
     * no spaces; fa converts to the Persian calendar first; any other language gives 5 then the
     * month name.
     */
    public static String formatLocalizedDate(Context context, Calendar calendar) {
        switch (LocaleSettings.LocaleHelperSettings.getInstance().getLocale().getLanguage()) {
            case "fa": {
                // Persian months are 1-based, hence the minus one below; digits go through
                // toPersianDigits.
                PersianDateTime c = PersianDateTime.valueOf(calendar);
                return String.format(Locale.US, "%s %s",
                        DigitsConverterKt.toPersianDigits(Integer.valueOf(c.getDay()).toString()),
                        getMonthName(context, c.getMonth() - 1));
            }
            case "ar":
            case "en":
            case "mn": {
                return String.format("%s %s",
                        getMonthName(context, calendar.get(Calendar.MONTH)),
                        calendar.get(Calendar.DAY_OF_MONTH));
            }
            case "zh": {
                return String.format("%s%s\u65e5",
                        getMonthName(context, calendar.get(Calendar.MONTH)),
                        calendar.get(Calendar.DAY_OF_MONTH));
            }
            default: {
                return String.format("%s %s",
                        calendar.get(Calendar.DAY_OF_MONTH),
                        getMonthName(context, calendar.get(Calendar.MONTH)));
            }
        }
    }

    /**
     * From API 26, getRunningServices is deprecated and returns only the caller's own services,
     * which the package name match limits this check to anyway. A failing call is ignored and
     * reads as not running. A service counts only if both its package and its class name match.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        if (context != null) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                List<ActivityManager.RunningServiceInfo> services = null;
                try {
                    services = manager.getRunningServices(Integer.MAX_VALUE);
                } catch (Exception ignore) {

                }
                if (services != null) {
                    for (ActivityManager.RunningServiceInfo serviceInfo : services) {
                        if (context.getPackageName().equals(serviceInfo.service.getPackageName()) &&
                                serviceClass.getName().equals(serviceInfo.service.getClassName())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the session's server timestamp advanced by the time elapsed since it was stored.
     *
     * @return long time in milliseconds, or 0 when there is no server timestamp.
     */
    public static long getSessionElapsedMillis() {
        return computeElapsedTime(sessionStartTime, session != null ? session.serverTimeStamp : 0);
    }

    /**
     * Estimates the current server time in milliseconds as the time elapsed since startMillis plus
     * serverTimeStamp, which is treated as seconds. For startMillis 10,000, now 25,000 and
     * serverTimeStamp 1,700, the result is 15,000 + 1,700,000 = 1,715,000. Returns 0 when
     * serverTimeStamp is not positive or startMillis lies after now.
     */
    public static long computeElapsedTime(long startMillis, long serverTimeStamp) {
        long now = SystemClock.elapsedRealtime();
        long result = 0;
        if (serverTimeStamp > 0 && startMillis <= now) {
            result = now - startMillis + serverTimeStamp * 1000;
        }
        return result;
    }

    public static boolean isFirstOpen() {
        return PriravikApplication.Companion.getInstance().getSharedPreferences("priravik", 0)
                .getBoolean("first_open", true);
    }

    /**
     * True only when a session is present and its entranceRequired flag is set.
     */
    public static boolean hasSessionFlag() {
        return session != null && session.entranceRequired;
    }

    public static boolean isInstallReferrer() {
        return PriravikApplication.Companion.getInstance().getSharedPreferences("priravik", 0)
                .getBoolean("install_referrer", false);
    }

    public static boolean isLocationEnabled() {
        return PriravikApplication.Companion.getInstance().getSharedPreferences("priravik", 0)
                .getBoolean("locationEnabled", true);
    }

    public static boolean isOfflineMode() {
        return offlineMode;
    }

    public static AppSettings getSession() {
        return session;
    }

    public static int getMicPermissionStatus() {
        return PriravikApplication.Companion.getInstance().getSharedPreferences("priravik", 0)
                .getInt("mic_permission_status", -1);
    }

    /**
     * Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK
     * drops the existing activities, so SplashScreen starts a fresh task with the
     * restart_application extra set. Fonts are then reloaded and TrackingService is stopped.
     */
    public static void restartApplication() {
        Intent intent = new Intent(PriravikApplication.Companion.getInstance(), SplashScreen.class);
        intent.putExtra("restart_application", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PriravikApplication.Companion.getInstance().startActivity(intent);
        FontManager.loadFonts(PriravikApplication.Companion.getInstance());
        TrackingService.Companion.stop(PriravikApplication.Companion.getInstance());
    }

    public static ServiceCategory selectTariff(PriceInfo data, int tariffId) {
        return findTariff(data.getCarriers(), tariffId);
    }

    public static ServiceCategory getSelectedTariff(PriceInfo data) {
        // A value of -1 means no carrier has been stored, which makes findTariff skip the id
        // match.
        final int selectedTariff = PriravikApplication.Companion.getInstance().getSharedPreferences("priravik", 0)
                .getInt("carrier", -1);
        return selectTariff(data, selectedTariff);
    }

    /**
     * The lookup runs in three steps: the entry whose id equals the given id (skipped for -1),
     * else the first entry with isDefault equal to 1, else the first entry. The result is
     * item.clone(). For ids 3, 5 and 8 with 8 as the default, id 5 gives 5 and id -1 gives 8. An
     * empty list throws IndexOutOfBoundsException at the last step.
     */
    private static ServiceCategory findTariff(List<ServiceCategory> carriers, int id) {
        if (id != -1) {
            for (ServiceCategory item : carriers) {
                if (item.id == id) {
                    return item.clone();
                }
            }
        }
        for (ServiceCategory item : carriers) {
            if (item.isDefault == 1) {
                return item.clone();
            }
        }
        return carriers.get(0).clone();
    }
}
