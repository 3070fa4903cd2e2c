/*
 * Gives Java list-style access to a native vector of geocoding results; every call passes swigCPtr
 * to GeocodingResultModuleJNI, and elements read out with get come back as new owning
 * GeocodingResult wrappers.
 */
package com.rallevia.geocoding;

public class GeocodingResultVector {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public GeocodingResultVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  @SuppressWarnings("unused")
  public static long getCPtr(GeocodingResultVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Frees the native vector only when owned and zeroes the pointer, so a second delete does
    // nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GeocodingResultModuleJNI.delete_GeocodingResultVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public GeocodingResultVector() {
    this(GeocodingResultModuleJNI.new_GeocodingResultVector__SWIG_0(), true);
  }

  public GeocodingResultVector(long count) {
    this(GeocodingResultModuleJNI.new_GeocodingResultVector__SWIG_1(count), true);
  }

  public long capacity() {
    return GeocodingResultModuleJNI.GeocodingResultVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    GeocodingResultModuleJNI.GeocodingResultVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return GeocodingResultModuleJNI.GeocodingResultVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    GeocodingResultModuleJNI.GeocodingResultVector_clear(swigCPtr, this);
  }

  public void add(GeocodingResult x) {
    // Passes the element's pointer, or 0 for null through getCPtr.
    GeocodingResultModuleJNI.GeocodingResultVector_add(swigCPtr, this, GeocodingResult.getCPtr(x), x);
  }

  public GeocodingResult get(int i) {
    long cPtr = GeocodingResultModuleJNI.GeocodingResultVector_get(swigCPtr, this, i);
    // A 0 pointer gives null; otherwise the wrapper frees its native result when deleted.
    return (cPtr == 0) ? null : new GeocodingResult(cPtr, true);
  }

  public void set(int i, GeocodingResult val) {
    GeocodingResultModuleJNI.GeocodingResultVector_set(swigCPtr, this, i, GeocodingResult.getCPtr(val), val);
  }

  /**
   * Size comes back as a long, while get and set take an int index.
   */
  public long size() {
    return GeocodingResultModuleJNI.GeocodingResultVector_size(swigCPtr, this);
  }

}
