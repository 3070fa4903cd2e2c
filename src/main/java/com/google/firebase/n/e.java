/*
 * Returns kotlin.f.l as a string, or null when that class cannot be loaded.
 */
package com.google.firebase.n;

public final class e {
   public static String a() {
      try {
         return kotlin.f.l.toString();
      } catch (NoClassDefFoundError error) {
         return null;
      }
   }
}
