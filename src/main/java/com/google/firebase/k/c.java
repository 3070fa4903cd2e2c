/*
 * Decides which heartbeat is due for a key by asking the heartbeat store whether the per-key and
 * the global 24-hour windows have elapsed. It then maps that pair of answers to one of four d.a
 * results.
 */
package com.google.firebase.k;

import android.content.Context;

import com.google.firebase.components.n_2;
import com.google.firebase.components.q;

public class c implements d {

    private com.google.firebase.l.a<e> a_4;

    private c(Context context) {
        this(new q(com.google.firebase.k.a.a(context)));
    }

    public static com.google.firebase.components.d<d> b() {
        com.google.firebase.components.d.b builder = com.google.firebase.components.d.a(d.class);
        builder.b(n_2.g(Context.class));
        builder.f(b.b());
        return builder.d();
    }

    static d access$600(com.google.firebase.components.e container) {
        return new c(container.a(Context.class));
    }

    @Override
    public d.a a(String key) {
        long now = System.currentTimeMillis();
        // Both checks use the same timestamp, and each check that returns true also records it.
        // Example: a first call for a key on a fresh store gives COMBINED, and repeating it within
        // 24 hours gives NONE.
        boolean sdkDue = this.a_4.get().c(key, now);
        boolean globalDue = this.a_4.get().b(now);
        return sdkDue && globalDue ? d.a.COMBINED : (globalDue ? d.a.GLOBAL : (sdkDue ? d.a.SDK : d.a.NONE));
    }

    c(com.google.firebase.l.a<e> storeProvider) {
        this.a_4 = storeProvider;
    }
}
