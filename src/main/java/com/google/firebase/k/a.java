/*
 * Supplies a Context-bound provider whose get() returns the shared heartbeat store from e.a, using
 * the captured Context.
 */
package com.google.firebase.k;

import android.content.Context;

final class a implements com.google.firebase.l.a {

    private final Context a;

    private a(Context context) {
        this.a = context;
    }

    public static com.google.firebase.l.a a(Context context) {
        return new a(context);
    }

    @Override
    public Object get() {
        return e.a(this.a);
    }
}
