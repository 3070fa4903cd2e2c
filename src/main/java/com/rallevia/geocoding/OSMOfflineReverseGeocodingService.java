/*
 * Wraps a native reverse-geocoding object in a Java class, and every method forwards to
 * OSMOfflineReverseGeocodingServiceModuleJNI with the native address held in swigCPtr. An instance
 * comes either from the path constructor, which creates and owns the native object and then
 * connects it back to this instance, or from swigCreatePolymorphicInstance, which wraps an address
 * handed over by native code. Each overridable call checks whether the runtime class is exactly
 * this one to choose between the plain native entry and the Explicit one. The inherited
 * swigCMemOwn flag decides whether delete, also reached from finalize, frees the native object.
 */
package com.rallevia.geocoding;

import com.rallevia.utils.Log;

import java.io.IOException;

public class OSMOfflineReverseGeocodingService extends ReverseGeocodingService {
  /**
   * Address of the wrapped native object, kept apart from the superclass's copy; delete sets it to
   * 0, which is also what getCPtr reports for null.
   */
  private transient long swigCPtr;

  public OSMOfflineReverseGeocodingService(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public OSMOfflineReverseGeocodingService(String path) throws IOException {
    this(OSMOfflineReverseGeocodingServiceModuleJNI.new_OSMOfflineReverseGeocodingService(path), true);
    // Runs only after the owning wrapper exists, so the native object is linked to this instance
    // and a later swigGetDirectorObject lookup on the same address returns it.
    OSMOfflineReverseGeocodingServiceModuleJNI.OSMOfflineReverseGeocodingService_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public static long getCPtr(OSMOfflineReverseGeocodingService obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public static OSMOfflineReverseGeocodingService swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
    if (cPtr == 0) {
      return null;
    }
    {
      Object swigDir = OSMOfflineReverseGeocodingServiceModuleJNI.OSMOfflineReverseGeocodingService_swigGetDirectorObject(cPtr, null);
      if (swigDir != null) {
        return (OSMOfflineReverseGeocodingService)swigDir;
      }
    }
    String swigClassName = OSMOfflineReverseGeocodingServiceModuleJNI.OSMOfflineReverseGeocodingService_swigGetClassName(cPtr, null);
    try {
      // The native class name must match a simple class name in this package with a (long,
      // boolean) constructor; a missing class, a missing constructor or a failed cast below is
      // caught, logged, and turned into null.
      Class<?> swigCls = Class.forName("com.rallevia.geocoding." + swigClassName);
      Class<?>[] swigParamTypes = { long.class, boolean.class };
      Object[] swigParams = { cPtr, cMemoryOwn };
      java.lang.reflect.Constructor<?> ctor = swigCls.getDeclaredConstructor(swigParamTypes);
      return (OSMOfflineReverseGeocodingService)ctor.newInstance(swigParams);
    }
    catch (Exception ex) {
        Log.error("Carto Mobile SDK: Could not instantiate class: " + swigClassName + " error: " + ex.getMessage());
    }
    return null;
  }

  public GeocodingResultVector calculateAddresses(ReverseGeocodingRequest request) throws IOException {
    // An exact instance of this class takes the plain native call, while a subclass takes the
    // Explicit entry, which runs this class's own native implementation, so a subclass calling
    // super does not land back in its own override. The result vector is created with ownership
    // true.
    return new GeocodingResultVector(getClass() == OSMOfflineReverseGeocodingService.class ? OSMOfflineReverseGeocodingServiceModuleJNI.OSMOfflineReverseGeocodingService_calculateAddresses(swigCPtr, this, ReverseGeocodingRequest.getCPtr(request), request) : OSMOfflineReverseGeocodingServiceModuleJNI.OSMOfflineReverseGeocodingService_calculateAddressesSwigExplicitOSMOfflineReverseGeocodingService(swigCPtr, this, ReverseGeocodingRequest.getCPtr(request), request), true);
  }

  protected void swigDirectorDisconnect() {
    // Ownership is dropped first, so the delete below only zeroes the pointer and leaves the
    // native object alive.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    OSMOfflineReverseGeocodingServiceModuleJNI.OSMOfflineReverseGeocodingService_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    OSMOfflineReverseGeocodingServiceModuleJNI.OSMOfflineReverseGeocodingService_change_ownership(this, swigCPtr, true);
  }

  public synchronized void delete() {
    // A second call finds swigCPtr at 0 and skips the native delete, so an explicit delete
    // followed by finalize frees the object at most once.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        OSMOfflineReverseGeocodingServiceModuleJNI.delete_OSMOfflineReverseGeocodingService(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Called in every case, so the superclass's delete also runs when this class had nothing left
    // to free.
    super.delete();
  }

  protected void finalize() {
    delete();
  }

  public String getLanguage() {
    return getClass() == OSMOfflineReverseGeocodingService.class ? OSMOfflineReverseGeocodingServiceModuleJNI.OSMOfflineReverseGeocodingService_getLanguage(swigCPtr, this) : OSMOfflineReverseGeocodingServiceModuleJNI.OSMOfflineReverseGeocodingService_getLanguageSwigExplicitOSMOfflineReverseGeocodingService(swigCPtr, this);
  }

  public void setLanguage(String language) {
    if (getClass() == OSMOfflineReverseGeocodingService.class) OSMOfflineReverseGeocodingServiceModuleJNI.OSMOfflineReverseGeocodingService_setLanguage(swigCPtr, this, language); else OSMOfflineReverseGeocodingServiceModuleJNI.OSMOfflineReverseGeocodingService_setLanguageSwigExplicitOSMOfflineReverseGeocodingService(swigCPtr, this, language);
  }

  public String swigGetClassName() {
    return OSMOfflineReverseGeocodingServiceModuleJNI.OSMOfflineReverseGeocodingService_swigGetClassName(swigCPtr, this);
  }

  public Object swigGetDirectorObject() {
    return OSMOfflineReverseGeocodingServiceModuleJNI.OSMOfflineReverseGeocodingService_swigGetDirectorObject(swigCPtr, this);
  }

  public long swigGetRawPtr() {
    return OSMOfflineReverseGeocodingServiceModuleJNI.OSMOfflineReverseGeocodingService_swigGetRawPtr(swigCPtr, this);
  }

}
