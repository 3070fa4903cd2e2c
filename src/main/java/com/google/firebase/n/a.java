/*
 * Immutable value pairing a library name with a version, both required non-null at construction.
 * Equality is defined against any f through its b() and c() accessors.
 */
package com.google.firebase.n;

import javax.annotation.Nonnull;

final class a extends f {

    private final String a;
    private final String b;

    a(String libraryName, String version) {
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        } else {
            this.a = libraryName;
            if (version == null) {
                throw new NullPointerException("Null version");
            } else {
                this.b = version;
            }
        }
    }

    @Override
    @Nonnull
    public String b() {
        return this.a;
    }

    @Override
    @Nonnull
    public String c() {
        return this.b;
    }

    @Override
    public boolean equals(Object other) {
        // Comparing against any f, not only this class, lets equal pairs match across
        // implementations.
        if (other == this) {
            return true;
        } else if (other instanceof f) {
            f that = (f) other;
            return this.a.equals(that.b()) && this.b.equals(that.c());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // XORs the name hash with 1000003, multiplies by 1000003, then XORs in the version hash,
        // so equal name and version always give equal hashes.
        return (this.a.hashCode() ^ 1000003) * 1000003 ^ this.b.hashCode();
    }

    @Override
    public String toString() {
        return "LibraryVersion{libraryName=" + this.a + ", version=" + this.b + "}";
    }
}
