/*
 * Stateless singleton factory; a(container) delegates to c.access$600, which builds a c from the
 * container's Context.
 */
package com.google.firebase.k;

import com.google.firebase.components.g;

final class b implements g {

    private static final b a = new b();

    private b() {
    }

    public static g b() {
        return a;
    }

    @Override
    public Object a(com.google.firebase.components.e container) {
        return c.access$600(container);
    }
}
