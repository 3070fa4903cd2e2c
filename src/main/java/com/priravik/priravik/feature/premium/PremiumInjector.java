/*
 * Assigns a given PictureCache to the pictureCache field of an existing PremiumAdapter, with no
 * check on either argument.
 */
package com.priravik.priravik.feature.premium;

import com.priravik.priravik.cache.PictureCache;

public final class PremiumInjector {
    public static void setAccount(PremiumAdapter instance, PictureCache account) {
        instance.pictureCache = account;
    }
}
