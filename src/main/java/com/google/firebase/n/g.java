/*
 * Factory holding a library name and an extractor. On resolution it takes the container's Context,
 * lets the extractor derive the version string from it, and passes both to f.a.
 */
package com.google.firebase.n;

import android.content.Context;

final class g implements com.google.firebase.components.g {

    private final String a;
    private final h_2.a b;

    private g(String name, h_2.a<Context> extractor) {
        this.a = name;
        this.b = extractor;
    }

    public static com.google.firebase.components.g b(String name, h_2.a<Context> extractor) {
        return new g(name, extractor);
    }

    @Override
    public Object a(com.google.firebase.components.e componentContainer) {
        return f.a(this.a, this.b.a((Context)componentContainer.a(Context.class)));
    }
}
