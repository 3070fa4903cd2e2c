/*
 * Names the private directory that each kind of image cache stores its files in.
 */
package com.priravik.priravik.cache

enum class CacheType(val dir: String) {
    PRIMARY("Images"),
    TEMP("ImagesTemp")
}
