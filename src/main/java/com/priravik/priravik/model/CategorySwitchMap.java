/*
 * Builds four lookup arrays, each sized to the number of VehicleCategory constants and filled once
 * in the static initializer. Each slot maps a constant's ordinal to a 1-based case number. Every
 * category listed gets a case number, 1 through 8, in both ALL_CATEGORIES tables. The
 * SERVICE_CATEGORIES tables number only CATEGORY_SERVICES, CATEGORY_DELIVERY and DAILY_ESSENTIAL,
 * as 1 to 3. Each _SECOND array holds the same values as its partner in a separate array object.
 */
package com.priravik.priravik.model;

/**
 * Lookup tables from {@link VehicleCategory} ordinals to switch case positions.
 */
public final class CategorySwitchMap {

    /**
     * Indexed by ordinal, so reordering or adding VehicleCategory constants shifts the slots;
     * unlisted constants stay 0, which matches no case and falls to the default branch.
     */
    public static final int[] ALL_CATEGORIES = new int[VehicleCategory.values().length];
    /**
     * Holds the same eight values as ALL_CATEGORIES.
     */
    public static final int[] ALL_CATEGORIES_SECOND;
    /**
     * Maps only three constants, so CATEGORY_BUS reads as 0 here and lands in the default branch,
     * while it reads 3 in ALL_CATEGORIES.
     */
    public static final int[] SERVICE_CATEGORIES;
    public static final int[] SERVICE_CATEGORIES_SECOND;

    static {
        ALL_CATEGORIES[VehicleCategory.CATEGORY_MOTORCYCLE.ordinal()] = 1;
        ALL_CATEGORIES[VehicleCategory.CATEGORY_PASSENGER_CARS.ordinal()] = 2;
        ALL_CATEGORIES[VehicleCategory.CATEGORY_BUS.ordinal()] = 3;
        ALL_CATEGORIES[VehicleCategory.CATEGORY_CARGO.ordinal()] = 4;
        ALL_CATEGORIES[VehicleCategory.CATEGORY_EQUIPMENT.ordinal()] = 5;
        ALL_CATEGORIES[VehicleCategory.CATEGORY_SERVICES.ordinal()] = 6;
        ALL_CATEGORIES[VehicleCategory.CATEGORY_DELIVERY.ordinal()] = 7;
        ALL_CATEGORIES[VehicleCategory.DAILY_ESSENTIAL.ordinal()] = 8;
        // The remaining finals are allocated inside the static block because a blank static final
        // must be assigned exactly once there.
        ALL_CATEGORIES_SECOND = new int[VehicleCategory.values().length];
        ALL_CATEGORIES_SECOND[VehicleCategory.CATEGORY_MOTORCYCLE.ordinal()] = 1;
        ALL_CATEGORIES_SECOND[VehicleCategory.CATEGORY_PASSENGER_CARS.ordinal()] = 2;
        ALL_CATEGORIES_SECOND[VehicleCategory.CATEGORY_BUS.ordinal()] = 3;
        ALL_CATEGORIES_SECOND[VehicleCategory.CATEGORY_CARGO.ordinal()] = 4;
        ALL_CATEGORIES_SECOND[VehicleCategory.CATEGORY_EQUIPMENT.ordinal()] = 5;
        ALL_CATEGORIES_SECOND[VehicleCategory.CATEGORY_SERVICES.ordinal()] = 6;
        ALL_CATEGORIES_SECOND[VehicleCategory.CATEGORY_DELIVERY.ordinal()] = 7;
        ALL_CATEGORIES_SECOND[VehicleCategory.DAILY_ESSENTIAL.ordinal()] = 8;
        SERVICE_CATEGORIES = new int[VehicleCategory.values().length];
        SERVICE_CATEGORIES[VehicleCategory.CATEGORY_SERVICES.ordinal()] = 1;
        SERVICE_CATEGORIES[VehicleCategory.CATEGORY_DELIVERY.ordinal()] = 2;
        SERVICE_CATEGORIES[VehicleCategory.DAILY_ESSENTIAL.ordinal()] = 3;
        SERVICE_CATEGORIES_SECOND = new int[VehicleCategory.values().length];
        SERVICE_CATEGORIES_SECOND[VehicleCategory.CATEGORY_SERVICES.ordinal()] = 1;
        SERVICE_CATEGORIES_SECOND[VehicleCategory.CATEGORY_DELIVERY.ordinal()] = 2;
        SERVICE_CATEGORIES_SECOND[VehicleCategory.DAILY_ESSENTIAL.ordinal()] = 3;
    }
}
