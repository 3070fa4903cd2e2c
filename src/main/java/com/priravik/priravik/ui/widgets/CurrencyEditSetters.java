/*
 * Stores the given DebugStore in a CurrencyEditText's memoryCache field by plain assignment, with
 * no check.
 */
package com.priravik.priravik.ui.widgets;

import com.priravik.priravik.cache.memory.DebugStore;

public final class CurrencyEditSetters {
    public static void setCurrencyFormatter(CurrencyEditText text, DebugStore formatter) {
        text.memoryCache = formatter;
    }
}
