/*
 * Holds a geocoding query for native code: a projection and query text given at construction, plus
 * a location, a radius and named custom parameters set later. Each accessor forwards swigCPtr to a
 * native call, and equality and hashing go by the native raw pointer rather than by field values.
 */
package com.rallevia.geocoding;

import com.rallevia.core.MapPos;
import com.rallevia.core.Variant;
import com.rallevia.projections.Projection;

public class GeocodingRequest {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * Wraps an existing pointer; with cMemoryOwn false, delete never frees it.
   */
  public GeocodingRequest(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  @SuppressWarnings("unused")
  public static long getCPtr(GeocodingRequest obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Frees only when owned, then zeroes the pointer so a later call or finalize does nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GeocodingRequestModuleJNI.delete_GeocodingRequest(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public GeocodingRequest(Projection projection, String query) {
    this(GeocodingRequestModuleJNI.new_GeocodingRequest(Projection.getCPtr(projection), projection, query), true);
  }

  public Projection getProjection() {
    long cPtr = GeocodingRequestModuleJNI.GeocodingRequest_getProjection(swigCPtr, this);
    // Returns null for a 0 pointer; otherwise resolves the projection to its concrete Java class,
    // which owns the result.
    return (cPtr == 0) ? null : Projection.swigCreatePolymorphicInstance(cPtr, true);
  }

  public String getQuery() {
    return GeocodingRequestModuleJNI.GeocodingRequest_getQuery(swigCPtr, this);
  }

  public MapPos getLocation() {
    // Each call returns a new owning MapPos wrapper.
    return new MapPos(GeocodingRequestModuleJNI.GeocodingRequest_getLocation(swigCPtr, this), true);
  }

  public void setLocation(MapPos location) {
    GeocodingRequestModuleJNI.GeocodingRequest_setLocation(swigCPtr, this, MapPos.getCPtr(location), location);
  }

  public float getLocationRadius() {
    return GeocodingRequestModuleJNI.GeocodingRequest_getLocationRadius(swigCPtr, this);
  }

  public void setLocationRadius(float radius) {
    GeocodingRequestModuleJNI.GeocodingRequest_setLocationRadius(swigCPtr, this, radius);
  }

  public Variant getCustomParameter(String name) {
    return new Variant(GeocodingRequestModuleJNI.GeocodingRequest_getCustomParameter(swigCPtr, this, name), true);
  }

  public void setCustomParameter(String name, Variant value) {
    GeocodingRequestModuleJNI.GeocodingRequest_setCustomParameter(swigCPtr, this, name, Variant.getCPtr(value), value);
  }

  @Override
  public String toString() {
    return GeocodingRequestModuleJNI.GeocodingRequest_toString(swigCPtr, this);
  }

  @Override
  public boolean equals(Object other) {
    // Two wrappers of the same native object are equal even when they are distinct Java objects.
    return other instanceof GeocodingRequest && ((GeocodingRequest)other).swigGetRawPtr() == this.swigGetRawPtr();
  }

  @Override
  public int hashCode() {
    // Keeps the low 32 bits of the raw pointer, which matches equals because equal pointers give
    // equal hashes.
    return (int)this.swigGetRawPtr();
  }

  public long swigGetRawPtr() {
    return GeocodingRequestModuleJNI.GeocodingRequest_swigGetRawPtr(swigCPtr, this);
  }

}
