/*
 * Java wrapper for a native reverse-geocoding request built from a projection and a map position;
 * its getters and setters pass the held handle to ReverseGeocodingRequestModuleJNI. Getters return
 * new wrappers that own what the native call hands back, and equality and hashing go by the native
 * raw pointer rather than by Java identity.
 */
package com.rallevia.geocoding;

import com.rallevia.core.MapPos;
import com.rallevia.core.Variant;
import com.rallevia.projections.Projection;

public class ReverseGeocodingRequest {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ReverseGeocodingRequest(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ReverseGeocodingRequest obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Two wrappers are equal when swigGetRawPtr reports the same native address, even if they are
   * different Java objects; any argument that is not a request, including null, gives false.
   */
  public boolean equals(Object obj) {
    boolean equal = false;
    if (obj instanceof ReverseGeocodingRequest)
      equal = ((ReverseGeocodingRequest)obj).swigGetRawPtr() == swigGetRawPtr();
    return equal;
  }

  /**
   * Keeps the low 32 bits of the address, so equal raw pointers always hash alike; for example,
   * 4294967312 casts to 16.
   */
  public int hashCode() {
    return (int) swigGetRawPtr();
  }

  public ReverseGeocodingRequest(Projection proj, MapPos location) {
    // Creates an owned native request from the two arguments' handles; a null proj or location is
    // passed as handle 0.
    this(ReverseGeocodingRequestModuleJNI.new_ReverseGeocodingRequest(Projection.getCPtr(proj), proj, MapPos.getCPtr(location), location), true);
  }

  protected void finalize() {
    delete();
  }

  /**
   * Has no superclass to notify; after the first call swigCPtr is 0, so repeated calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ReverseGeocodingRequestModuleJNI.delete_ReverseGeocodingRequest(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Projection getProjection() {
    long cPtr = ReverseGeocodingRequestModuleJNI.ReverseGeocodingRequest_getProjection(swigCPtr, this);
    // A 0 result gives null; otherwise the projection comes back through Projection's polymorphic
    // lookup with ownership true.
    return (cPtr == 0) ? null : Projection.swigCreatePolymorphicInstance(cPtr, true); 
  }

  public MapPos getLocation() {
    // Each call wraps the returned pointer in a new MapPos that owns it.
    return new MapPos(ReverseGeocodingRequestModuleJNI.ReverseGeocodingRequest_getLocation(swigCPtr, this), true);
  }

  public float getSearchRadius() {
    return ReverseGeocodingRequestModuleJNI.ReverseGeocodingRequest_getSearchRadius(swigCPtr, this);
  }

  public void setSearchRadius(float searchRadius) {
    ReverseGeocodingRequestModuleJNI.ReverseGeocodingRequest_setSearchRadius(swigCPtr, this, searchRadius);
  }

  public Variant getCustomParameter(String name) {
    // Each call returns a new Variant that owns the native value it wraps.
    return new Variant(ReverseGeocodingRequestModuleJNI.ReverseGeocodingRequest_getCustomParameter(swigCPtr, this, name), true);
  }

  public void setCustomParameter(String name, Variant value) {
    // A null value is passed as handle 0 through Variant.getCPtr.
    ReverseGeocodingRequestModuleJNI.ReverseGeocodingRequest_setCustomParameter(swigCPtr, this, name, Variant.getCPtr(value), value);
  }

  public String toString() {
    return ReverseGeocodingRequestModuleJNI.ReverseGeocodingRequest_toString(swigCPtr, this);
  }

  public long swigGetRawPtr() {
    return ReverseGeocodingRequestModuleJNI.ReverseGeocodingRequest_swigGetRawPtr(swigCPtr, this);
  }

}
