/*
 * Collects static helpers used across the app. They cover foreground-task queries, theme colors,
 * system bar and screen sizes, and parsing of versions, deep-link route points and contact phone
 * numbers. They also cover date and time formatting, list merging and comparison, spannable text
 * with inline images, bold runs or policy links, and checks of the configured API key. Many
 * helpers catch failures and return a neutral value such as false, -1, 0, an empty string or null.
 * The key checks read AppConfig.getInstance().getApiKey() on each call, so their answers follow
 * whatever key is configured at that moment.
 */
package com.priravik.priravik.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.priravik.base.R;
import com.priravik.priravik.config.AppConfig;
import com.priravik.priravik.model.OptionItem;
import com.priravik.priravik.model.RoutePointResponse;
import com.priravik.priravik.data.config.AppSettings;
import com.priravik.priravik.debugsettings.Locale;
import com.priravik.priravik.model.ride.PictureInfo;
import com.priravik.priravik.ui.utils.PlateImageFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import ru.priravik.tools.StringExtension;

public class AppUtils {

    /**
     * Text marker that htmlWithPremiumIcon searches for in the HTML-parsed text. Each occurrence
     * gets an icon image span laid over it, but the marker characters stay in the text.
     */
    private static final String PREMIUM_MARKER = "#maximpremrub#";
    /**
     * Marker that htmlWithPlate covers with a plate image; only its first occurrence is used.
     */
    private static final String PLATE_MARKER = "#plate#";

    public AppUtils() {
    }

    /**
     * Compares the top activity of the first running task with cls by fully qualified name, so
     * classes with the same simple name in different packages do not match. Any Throwable yields
     * false, including a null topActivity, as do a null ActivityManager and an empty task list.
     */
    public static boolean isTopActivity(Context context, Class cls) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            if (am != null) {
                // getRunningTasks(1) asks for at most one task, the most recent; the helpers below
                // make the same call.
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                if (taskInfo != null && taskInfo.size() >= 1) {
                    String cn = taskInfo.get(0).topActivity.getClassName();
                    return cn.equals(cls.getName());
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Returns numActivities of the first running task. Returns -1 when there is no ActivityManager
     * or task, or when the call throws SecurityException; other exceptions propagate to the
     * caller.
     */
    public static int getTopTaskActivityCount(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            if (am != null) {
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                if (taskInfo != null && taskInfo.size() >= 1) {
                    return taskInfo.get(0).numActivities;
                }
            }
        } catch (SecurityException ignored) {
        }
        return -1;
    }

    public static String getTopActivitySimpleName(Context context) {
        return getTopActivityName(context, false);
    }

    /**
     * With bFullPath the fully qualified class name of the top activity is returned. Otherwise
     * only the part after the last dot is returned, so a.b.MainActivity becomes MainActivity. An
     * empty string means the task could not be read.
     */
    public static String getTopActivityName(Context context, boolean bFullPath) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            if (am != null) {
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                if (taskInfo != null && taskInfo.size() >= 1) {
                    if (bFullPath) {
                        return taskInfo.get(0).topActivity.getClassName();
                    } else {
                        String[] activityNameParts = taskInfo.get(0).topActivity.getClassName().split("[.]");
                        return activityNameParts[activityNameParts.length - 1];
                    }
                }
            }
        } catch (SecurityException ignored) {
        }
        return "";
    }

    /**
     * Resolves attr in the context's theme, following references. The data is returned only when
     * the resolved type is a color; a missing attribute, a non-color value or any Throwable
     * returns the caller's defaultValue.
     */
    public static int getThemeColor(Context context, int attr, int defaultValue) {
        try {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(attr, typedValue, true);
            int type = typedValue.type;
            // 28..31 are the color value types
            return (type < 28 || type > 31) ? defaultValue : typedValue.data;
        } catch (Throwable th) {
            return defaultValue;
        }
    }

    /**
     * Reads the phone number column from the first row of the contact that the intent's data URI
     * points to. Returns null when the intent has no URI, the query gives no cursor or no rows, or
     * a SecurityException is thrown. A missing NUMBER column makes getColumnIndexOrThrow throw
     * IllegalArgumentException, which is not caught here.
     */
    public static String getPhoneFromContactIntent(Context activity, Intent data) {
        Uri contactUri = data.getData();
        if (contactUri != null) {
            try {
                Cursor cursor = activity.getContentResolver().query(contactUri, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int phoneIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        String string = cursor.getString(phoneIndex);
                        cursor.close();
                        return string;
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Counts whole calendar-day steps from day1 to day2: positive when day2 is later, negative
     * when it is earlier. Time of day is ignored because the loop stops once day-of-year and year
     * match. Example: day1 late on the last day of a year and day2 early on the second day of the
     * next year give 2. Both inputs are cloned, so the callers' calendars are not moved.
     */
    public static int daysBetween(Calendar day1, Calendar day2) {
        Calendar dayOne = (Calendar) day1.clone(), dayTwo = (Calendar) day2.clone();
        int result = 0;
        if (dayOne.compareTo(dayTwo) <= 0) {
            while (dayOne.get(Calendar.DAY_OF_YEAR) != dayTwo.get(Calendar.DAY_OF_YEAR) || dayOne.get(Calendar.YEAR) != dayTwo.get(Calendar.YEAR)) {
                ++result;
                dayOne.add(Calendar.DAY_OF_MONTH, 1);
            }
        } else {
            while (dayOne.get(Calendar.DAY_OF_YEAR) != dayTwo.get(Calendar.DAY_OF_YEAR) || dayOne.get(Calendar.YEAR) != dayTwo.get(Calendar.YEAR)) {
                --result;
                dayOne.add(Calendar.DAY_OF_MONTH, -1);
            }
        }
        return result;
    }

    /**
     * Splits on literal dots and parses the first three parts, so "1.2.3" gives {1, 2, 3} and any
     * fourth part is ignored. Fewer than three parts throw ArrayIndexOutOfBoundsException and
     * non-numeric parts throw NumberFormatException; neither is caught.
     */
    public static int[] parseVersion(String version) {
        String[] versionParts = version.split("\\.");
        return new int[] {
                Integer.parseInt(versionParts[0]), Integer.parseInt(versionParts[1]), Integer.parseInt(versionParts[2])
        };
    }

    /**
     * Prefixes a single zero when i is below 10, so 7 becomes "07" and 42 stays "42".
     */
    public static String padTwoDigits(int i) {
        return (i < 10 ? "0" : "") + i;
    }

    /**
     * Joins three padded numbers with dots; for example 5, 9 and 3 become "05.09.03".
     */
    public static String formatDotted(int first, int second, int third) {
        return padTwoDigits(first) + "." + padTwoDigits(second) + "." + padTwoDigits(third);
    }

    /**
     * Picks the H:mm or h:mm a pattern from the device's 24-hour setting and formats the
     * calendar's instant in the calendar's own time zone. So 14:05 prints as "14:05", or as "2:05
     * PM" in an English locale. The AM/PM text follows the default locale, since the formatters
     * are built without one.
     */
    public static String formatTime(Calendar cal, Context context) {
        SimpleDateFormat sdfCoeffs24 = new SimpleDateFormat("H:mm");
        SimpleDateFormat sdfCoeffs12 = new SimpleDateFormat("h:mm a");
        if (android.text.format.DateFormat.is24HourFormat(context)) {
            sdfCoeffs24.setTimeZone(cal.getTimeZone());
            return sdfCoeffs24.format(cal.getTimeInMillis());
        } else {
            sdfCoeffs12.setTimeZone(cal.getTimeZone());
            return sdfCoeffs12.format(cal.getTimeInMillis());
        }
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Looks up the platform dimension by name in the android package and returns its size in
     * pixels, or 0 when the identifier is not found.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int height = 0;
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = res.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * Same lookup as getNavigationBarHeight, for the status bar dimension; returns 0 when it is
     * absent.
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int height = 0;
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = res.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * True when the configured key contains the substring that isMaximBrand looks for
     * (case-sensitively here), or equals one of the five fixed keys. Because && binds tighter than
     * ||, the emptiness check guards only the contains call. The equals calls are made on the
     * constants, so they return false for a null key.
     */
    public static boolean isKnownBrand() {
        boolean needCastToDigits = false;
        String apiKey = AppConfig.getInstance().getApiKey();
        if ( !TextUtils.isEmpty(apiKey) && apiKey.contains("maxim") ||
                "poehali".equals(apiKey) ||
                "priravik".equals(apiKey) ||
                "omega".equals(apiKey) ||
                "mix".equals(apiKey) ||
                "tuda".equals(apiKey)) {
            needCastToDigits = true;
        }
        return needCastToDigits;
    }

    /**
     * Exact, case-sensitive match, unlike isMaximBrand, which accepts the text anywhere in the key
     * and in any letter case.
     */
    public static boolean isMaximFlavor() {
        String apiKey = AppConfig.getInstance().getApiKey();
        return "maxim".equals(apiKey);
    }

    public static boolean isMaximBrand() {
        String apiKey = AppConfig.getInstance().getApiKey();
        return !TextUtils.isEmpty(apiKey) && apiKey.toLowerCase().contains("maxim");
    }

    /**
     * Lowercases both the key and each probe, so the match ignores case and can sit anywhere in
     * the key. Every probe contains the text isMaximBrand checks, so any key accepted here is also
     * accepted there.
     */
    public static boolean isMaximStoreFlavor() {
        String apiKey = AppConfig.getInstance().getApiKey();

        return !TextUtils.isEmpty(apiKey) && (
                apiKey.toLowerCase().contains("maximCafe".toLowerCase()) ||
                        apiKey.toLowerCase().contains("maximMyket".toLowerCase()) ||
                        apiKey.toLowerCase().contains("maximFa".toLowerCase()));
    }

    /**
     * Same case-insensitive substring test over five probes. These include all three that
     * isMaximStoreFlavor uses, so every store-flavor key is also a regional one.
     */
    public static boolean isMaximRegionalFlavor() {
        String apiKey = AppConfig.getInstance().getApiKey();
        return !TextUtils.isEmpty(apiKey) && (
                apiKey.toLowerCase().contains("maximCafe".toLowerCase()) ||
                        apiKey.toLowerCase().contains("maximIranApps".toLowerCase()) ||
                        apiKey.toLowerCase().contains("maximFa".toLowerCase()) ||
                        apiKey.toLowerCase().contains("maximMyket".toLowerCase()) ||
                        apiKey.toLowerCase().contains("maximSite".toLowerCase()));
    }

    /**
     * Returns packages as is when orders is null or empty, and orders as is when packages is.
     * Otherwise the result holds every package plus each order whose optionId matches no package.
     * The items pass through a HashSet, so input order is not kept and items equal under equals
     * and hashCode appear once.
     */
    public static List<OptionItem> mergeOrders(List<OptionItem> orders, List<OptionItem> packages) {
        if (orders == null || orders.isEmpty()) return packages;
        if (packages == null || packages.isEmpty()) return orders;

        Set<OptionItem> mergedOrders = new HashSet<>(packages);
        for (OptionItem packOrder : orders) {
            boolean contains = false;
            for (OptionItem pack : packages) {
                if (packOrder.optionId == pack.optionId) {
                    contains = true;
                }
            }
            if (!contains)
                mergedOrders.add(packOrder);
        }

        return new ArrayList<>(mergedOrders);
    }

    /**
     * Keeps the order of orders, putting in the package with the same id when mergeTariffs is set
     * or the package useNoRepeat is below 1; a null order is kept as is.
     */
    public static List<OptionItem> replaceOrders(List<OptionItem> orders, List<OptionItem> packages, boolean mergeTariffs) {
        // The empty-input shortcuts return one of the argument lists itself rather than a new
        // list.
        if (orders == null || orders.isEmpty()) return packages;
        if (packages == null || packages.isEmpty()) return orders;

        List<OptionItem> mergedOrders = new ArrayList<>();
        for (OptionItem packOrder : orders) {
            boolean contains = false;
            for (OptionItem pack : packages) {
                // Every matching package is appended, so two packages sharing an id both replace
                // one order. An order whose only matches are blocked by a useNoRepeat of 1 or more
                // is kept instead.
                if (packOrder != null && packOrder.optionId == pack.optionId && (mergeTariffs || pack.useNoRepeat < 1)) {
                    mergedOrders.add(pack);
                    contains = true;
                }
            }
            if (!contains)
                mergedOrders.add(packOrder);
        }
        return mergedOrders;
    }

    /**
     * Builds route points from deep-link query parameters. The start needs startLatitude and
     * startLongitude, or null is returned. The end is added only when both end coordinates are
     * present and parse. Each point gets address id 0 and its address name from the matching query
     * parameter, which may be absent.
     */
    public static List<RoutePointResponse> parseRoutePoints(Uri data) {
        List<RoutePointResponse> points = new ArrayList<>();

        String paramsStartLat = data.getQueryParameter("startLatitude");
        if (TextUtils.isEmpty(paramsStartLat))
            return null;

        String paramsStartLon = data.getQueryParameter("startLongitude");
        if (TextUtils.isEmpty(paramsStartLon))
            return null;

        RoutePointResponse start = new RoutePointResponse();
        start.setAddressId(0);
        start.setAddressName(data.getQueryParameter("startAddressName"));
        start.fillTitleFromAddress();

        // A start coordinate that is not a number discards the whole result, unlike a bad end
        // coordinate below.
        try {
            start.setLatitude(Double.parseDouble(paramsStartLat));
            start.setLongitude(Double.parseDouble(paramsStartLon));
        } catch (NumberFormatException e) {
            return null;
        }
        points.add(start);

        String paramsEndLat = data.getQueryParameter("endLatitude");
        if (TextUtils.isEmpty(paramsEndLat))
            return points;

        String paramsEndLon = data.getQueryParameter("endLongitude");
        if (TextUtils.isEmpty(paramsEndLon))
            return points;

        RoutePointResponse end = new RoutePointResponse();
        end.setAddressId(0);
        end.setAddressName(data.getQueryParameter("endAddressName"));
        end.fillTitleFromAddress();

        try {
            end.setLatitude(Double.parseDouble(paramsEndLat));
            end.setLongitude(Double.parseDouble(paramsEndLon));
        } catch (NumberFormatException e) {
            // The start point is already in the list, so this branch returns the one-point list.
            if (points.size() == 0)
                return null;
            else
                return points;
        }
        points.add(end);

        return points;
    }

    /**
     * Two nulls count as equal and one null as unequal. Otherwise the sizes must match, and each
     * pair of elements at the same index must both be null or be equal under the new element's
     * equals.
     */
    public static <T> boolean areListsEqual(List<T> newCS, List<T> oldCS) {
        if (newCS == null && oldCS != null) return false;
        if (newCS != null && oldCS == null) return false;
        if (newCS == null && oldCS == null) return true;

        if (newCS.size() != oldCS.size()) return false;

        for (int j = 0; j < newCS.size(); j++) {
            T newStatus = newCS.get(j);
            T oldStatus = oldCS.get(j);
            if (newStatus == null) {
                if (oldStatus != null) return false;
            } else if (!newStatus.equals(oldStatus)) return false;
        }
        return true;
    }

    /**
     * Returns the bearing in degrees from Location.bearingTo, or 0 when either location is null.
     * That 0 cannot be told apart from a due-north bearing.
     */
    public static float getBearing(Location currentLocation, Location nextLocation) {
        if (currentLocation != null && nextLocation != null) {
            return currentLocation.bearingTo(nextLocation);
        } else {
            return 0;
        }
    }

    /**
     * Wraps the coordinates in Location objects with an empty provider name so bearingTo can do
     * the math. The result is the bearing from the first point toward the second.
     */
    public static float getBearingByCoords(double lat1, double lon1, double lat2, double lon2) {
        Location currentPoint = new Location("");
        currentPoint.setLatitude(lat1);
        currentPoint.setLongitude(lon1);

        Location destinationPoint = new Location("");
        destinationPoint.setLatitude(lat2);
        destinationPoint.setLongitude(lon2);

        return getBearing(currentPoint, destinationPoint);
    }

    /**
     * Example: 1080 by 1920 pixels at 420 dpi on both axes gives about 2.57 by 4.57 inches, a
     * diagonal near 5.2, and so false. Returns null rather than false when reading the metrics
     * throws, so callers must handle a null Boolean.
     */
    public static Boolean isTablet(Context context) {
        Boolean isTablet = null;
        try {
            final DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Compute size of screen in inches.
            float widthInches = dm.widthPixels / dm.xdpi;
            float heightInches = dm.heightPixels / dm.ydpi;
            double size = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
            // Tablet devices have a screen size of at least 6 inches.
            isTablet = size >= 6;
        } catch (Throwable ignore) {}
        return isTablet;
    }

    public static String toStringOrEmpty(Object nullleObject) {
        return nullleObject != null ? nullleObject.toString() : "";
    }

    /**
     * Parses text as HTML, then finds every premium marker in the parsed text and lays one shared
     * drawable, width dp square, over each. The search index starts at minus the marker length, so
     * the first indexOf begins at 0. Each later search starts just past the previous marker. Any
     * exception, such as a null drawable reaching setBounds, returns the raw text without HTML
     * parsing.
     */
    public static SpannableStringBuilder htmlWithPremiumIcon(Context context, String text, int width){
        final Spanned spanned = StringExtension.fromHtml(text);
        final SpannableStringBuilder ssb = new SpannableStringBuilder(spanned);

        try {
            Drawable drawablePremium =
                    ContextCompat.getDrawable(context, R.drawable.ic_znak_premia_24dp);

            int sizeInPixels =
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width,
                            context.getResources().getDisplayMetrics());
            drawablePremium.setBounds(0, 0, sizeInPixels, sizeInPixels);

            int startIndex = -PREMIUM_MARKER.length();
            do {
                // Indices are taken from the parsed text, which lines up with ssb because ssb was
                // built from that same Spanned.
                startIndex = spanned.toString().indexOf(PREMIUM_MARKER,
                        startIndex + PREMIUM_MARKER.length());
                if (startIndex != -1) {
                    ImageSpan imageSpan = new ImageSpan(drawablePremium);
                    ssb.setSpan(imageSpan,
                            startIndex,
                            startIndex + PREMIUM_MARKER.length(),
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            } while (startIndex != -1);
        } catch (Exception e){
            return new SpannableStringBuilder(text);
        }
        return ssb;
    }

    /**
     * Parses text as HTML and lays an image span from PlateImageFactory.withPlate over the first
     * plate marker only. The factory is not called when no marker is present. On any exception the
     * raw, unparsed text is returned.
     */
    public static SpannableStringBuilder htmlWithPlate(Context context, String text, Bitmap brand, PictureInfo oldPictureInfo) {
        final Spanned spanned = StringExtension.fromHtml(text);
        final SpannableStringBuilder ssb = new SpannableStringBuilder(spanned);

        try {
            int startIndex= spanned.toString().indexOf(PLATE_MARKER, 0);

            if(startIndex!=-1) {
                ImageSpan imageSpan = new ImageSpan(context, PlateImageFactory.withPlate(context, brand, oldPictureInfo));
                ssb.setSpan(imageSpan,
                        startIndex,
                        startIndex + PLATE_MARKER.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        } catch (Exception e) {
            return new SpannableStringBuilder(text);
        }
        return ssb;
    }

    /**
     * Invisible character that boldMarkedText uses in pairs to delimit bold runs.
     */
    private final static  String BOLD_TAG = "\u2063";
    /**
     * Bolds the text between each pair of marker characters and leaves the markers in the text.
     * With markers at indices 1 and 4, the span runs from 1 up to 4: the opening marker and the
     * two characters between, not the closing marker. The search resumes after the closing marker,
     * so markers pair up in order and are never shared.
     */
    public static SpannableString boldMarkedText(String text) {
        SpannableString spannableString = new SpannableString(text);
        int lastFindIndex = -1;

        do {
            lastFindIndex = text.indexOf(BOLD_TAG, lastFindIndex +1);

            if (lastFindIndex == -1)
                break;

            int secondBValPos = text.indexOf(BOLD_TAG, lastFindIndex +1);
            // An opening tag without a closing one ends the search
            if (secondBValPos == -1)
                break;
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), lastFindIndex, secondBValPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            lastFindIndex = secondBValPos;
        } while (lastFindIndex != -1);

        return spannableString;
    }

    /**
     * Builds the policy line from the session settings. With no session, text is produced only
     * when isMaximBrand is true. It then uses fixed addresses carrying the current locale's server
     * code, which defaults to en. In every other no-session case an empty Spanned is returned.
     */
    public static Spanned getPrivacyPolicyText(Context context) {
        AppSettings appConfig = AppRuntime.getSession();
        Spanned descriptionPrivacy = new SpannableString("");

        //Если AppConfig не пришел
        if(appConfig == null){
            //Используем глобальные политики
            if(isMaximBrand()){ //Только для MaximBrand
                String defaultCityCode = "en";

                Locale currentLocale = LocaleSettings.LocaleHelperSettings.getInstance().getCurrentLocale();
                if(currentLocale != null)
                    defaultCityCode = currentLocale.getServerCode();

                String rules_url = "http://rides.example/"+defaultCityCode+"/term/offer/";
                String fullMarker = String.format(context.getString(R.string.link_fmt), rules_url, context.getString(R.string.service_rules));

                String confidentialUrl = "http://rides-app.example/"+defaultCityCode+"/privacy/";
                String fullMarker2 = String.format(context.getString(R.string.link_fmt), confidentialUrl, context.getString(R.string.personal_data));

                descriptionPrivacy = StringExtension.fromHtml(String.format(context.getString(R.string.privacy_policy_fmt), fullMarker, fullMarker2));
            }
        }
        else {
            //Если Config пришел
            if (!TextUtils.isEmpty(appConfig.serviceRulesUrl) && !TextUtils.isEmpty(appConfig.privacyPolicyUrl)) {
                // Both URLs are set, so the two-link format gets the rules link first and the
                // personal-data link second.
                String fullMarker = String.format(context.getString(R.string.link_fmt), appConfig.serviceRulesUrl, context.getString(R.string.service_rules));
                String fullMarker2 = String.format(context.getString(R.string.link_fmt), appConfig.privacyPolicyUrl, context.getString(R.string.personal_data));
                descriptionPrivacy = StringExtension.fromHtml(String.format(context.getString(R.string.privacy_policy_fmt), fullMarker, fullMarker2));
            } else {
                // Single-link fallback: a privacy URL, when set, wins over the rules URL and also
                // switches the title. With neither set, the link address is empty.
                String linkTitle = context.getString(R.string.service_rules);
                String linkUrl = "";
                if (!TextUtils.isEmpty(appConfig.serviceRulesUrl)) {
                    linkUrl = appConfig.serviceRulesUrl;
                }
                if (!TextUtils.isEmpty(appConfig.privacyPolicyUrl)) {
                    linkUrl = appConfig.privacyPolicyUrl;
                    linkTitle = context.getString(R.string.personal_data);
                }
                String fullMarker = String.format(context.getString(R.string.link_fmt), linkUrl, linkTitle);
                descriptionPrivacy = StringExtension.fromHtml(String.format(context.getString(R.string.privacy_policy_fmt_simple), fullMarker));
            }
        }
        return descriptionPrivacy;
    }

    /**
     * False when Play services report anything other than SUCCESS, or when the check throws.
     */
    public static boolean isGooglePlayAvailable(Context context){
        boolean isAvailable = false;
        try {
            isAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        } catch (Throwable e){
        }
        return isAvailable;
    }

    /**
     * Returns the configuration's font scale, falling back to 1 when resources or configuration is
     * null.
     */
    public static float getFontScale(Context context){
        float fontScale = 1F;
        Resources resources = context.getResources();
        if(resources == null)
            return fontScale;
        Configuration configuration = resources.getConfiguration();
        if(configuration == null)
            return fontScale;
        fontScale = configuration.fontScale;
        return fontScale;
    }
}
