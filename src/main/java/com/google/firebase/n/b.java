/*
 * Singleton factory that builds c from container.d(f.class) as its set and the value of d.a() as
 * its registrar.
 */
package com.google.firebase.n;

final class b implements com.google.firebase.components.g {

    private static final b a = new b();

    private b() {
    }

    public static com.google.firebase.components.g b() {
        return a;
    }

    @Override
    public Object a(com.google.firebase.components.e container) {
        return new c(container.d(f.class), d.a());
    }
}
