/*
 * Builds a space-separated list of name/version pairs. The constructor's set is joined once and
 * cached, and each a() call appends the registrar's current set when it is non-empty.
 */
package com.google.firebase.n;

import com.google.firebase.components.n_2;

import java.util.Iterator;
import java.util.Set;

public class c implements i_2 {

    private final String a;
    private final d b_4;

    c(Set<f> libraryVersionSet, d versionRegistrar) {
        a = d(libraryVersionSet);
        b_4 = versionRegistrar;
    }

    public static com.google.firebase.components.d<i_2> b() {
        com.google.firebase.components.d.b builder = com.google.firebase.components.d.a(i_2.class);
        builder.b(n_2.h(f.class));
        builder.f(b.b());
        return builder.d();
    }

    /**
     * Entries follow the set's iteration order, with no trailing space, and an empty set yields
     * "". Example: (core, 1.0) then (ktx, 2.1) gives "core/1.0 ktx/2.1".
     */
    private static String d(Set<f> versions) {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = versions.iterator();
        while (iterator.hasNext()) {
            f version = (f) iterator.next();
            builder.append(version.b());
            builder.append('/');
            builder.append(version.c());
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }

    @Override
    public String a() {
        if (b_4.b().isEmpty()) {
            return a;
        }
        return a + ' ' + d(b_4.b());
    }
}
