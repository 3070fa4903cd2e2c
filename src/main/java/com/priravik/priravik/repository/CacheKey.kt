/*
 * Names of cache entries; each value string equals its constant's name.
 */
package com.priravik.priravik.repository

enum class CacheKey(val value: String) {
    Settings("Settings"),
    Countries("Countries"),
    CountriesInfo("CountriesInfo"),
    PushMessages("PushMessages"),
    Favorites("Favorites");
}
