/*
 * Offers two ways to register an f. a() wraps a fixed name and version with d.g, while b() defers
 * the version to an extractor applied to the Context that g pulls from the container.
 */
package com.google.firebase.n;

import android.content.Context;

import com.google.firebase.components.n_2;

public class h_2 {
   public static com.google.firebase.components.d<?> a(String libraryName, String version) {
      return com.google.firebase.components.d.g(f.a(libraryName, version), f.class);
   }

   public static com.google.firebase.components.d<?> b(String libraryName, a<Context> extractor) {
      com.google.firebase.components.d.b builder = com.google.firebase.components.d.h(f.class);
      builder.b(n_2.g(Context.class));
      builder.f(g.b(libraryName, extractor));
      return builder.d();
   }

   public interface a<T> {
      String a(T value);
   }
}
