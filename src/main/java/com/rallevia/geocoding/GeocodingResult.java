/*
 * Carries one geocoding answer from native code: the projection, the address, a float rank and a
 * feature collection, all given to the constructor and readable afterwards. Getters return new
 * Java wrappers over native results, and equality follows the native raw pointer.
 */
package com.rallevia.geocoding;

import com.rallevia.core.Address;
import com.rallevia.geometry.FeatureCollection;
import com.rallevia.projections.Projection;

public class GeocodingResult {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public GeocodingResult(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  @SuppressWarnings("unused")
  public static long getCPtr(GeocodingResult obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Frees the native object only if owned, then clears the pointer so repeated delete or
    // finalize calls are no-ops.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GeocodingResultModuleJNI.delete_GeocodingResult(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public GeocodingResult(Projection projection, Address address, float rank, FeatureCollection featureCollection) {
    this(GeocodingResultModuleJNI.new_GeocodingResult(Projection.getCPtr(projection), projection, Address.getCPtr(address), address, rank, FeatureCollection.getCPtr(featureCollection), featureCollection), true);
  }

  public Projection getProjection() {
    long cPtr = GeocodingResultModuleJNI.GeocodingResult_getProjection(swigCPtr, this);
    // 0 maps to null; any other pointer is resolved to its Java projection class, which owns the
    // result.
    return (cPtr == 0) ? null : Projection.swigCreatePolymorphicInstance(cPtr, true);
  }

  public Address getAddress() {
    return new Address(GeocodingResultModuleJNI.GeocodingResult_getAddress(swigCPtr, this), true);
  }

  public float getRank() {
    return GeocodingResultModuleJNI.GeocodingResult_getRank(swigCPtr, this);
  }

  public FeatureCollection getFeatureCollection() {
    long cPtr = GeocodingResultModuleJNI.GeocodingResult_getFeatureCollection(swigCPtr, this);
    // The same null and resolution rule as getProjection, applied to the feature collection.
    return (cPtr == 0) ? null : FeatureCollection.swigCreatePolymorphicInstance(cPtr, true);
  }

  @Override
  public String toString() {
    return GeocodingResultModuleJNI.GeocodingResult_toString(swigCPtr, this);
  }

  @Override
  public boolean equals(Object other) {
    // Compares native identity, not field contents.
    return other instanceof GeocodingResult && ((GeocodingResult)other).swigGetRawPtr() == this.swigGetRawPtr();
  }

  @Override
  public int hashCode() {
    // The cast keeps the low 32 bits of the pointer, so equal results hash alike.
    return (int)this.swigGetRawPtr();
  }

  public long swigGetRawPtr() {
    return GeocodingResultModuleJNI.GeocodingResult_swigGetRawPtr(swigCPtr, this);
  }

}
