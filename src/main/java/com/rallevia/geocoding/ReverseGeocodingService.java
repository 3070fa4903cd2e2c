/*
 * Base Java wrapper for native reverse-geocoding services: it holds the native handle and
 * ownership flag, and turns requests into result vectors through ReverseGeocodingServiceModuleJNI.
 * Subclasses either pass an existing pointer to the (long, boolean) constructor or use the
 * protected no-argument constructor, which creates a native object and connects it to the Java
 * subclass. swigCreatePolymorphicInstance maps a native pointer back to a registered Java object
 * or to a newly built wrapper of the reported class.
 */
package com.rallevia.geocoding;

import java.lang.reflect.Constructor;

public class ReverseGeocodingService {
  private transient long swigCPtr;
  /**
   * Shared with subclasses, which set it directly before calling delete; true means delete frees
   * the native object.
   */
  protected transient boolean swigCMemOwn;

  public ReverseGeocodingService(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * For Java subclasses, it creates an owned native object and then connects this Java object to
   * it; the connect call needs the handle that this(...) has just stored.
   */
  protected ReverseGeocodingService() {
    this(ReverseGeocodingServiceModuleJNI.new_ReverseGeocodingService(), true);
    ReverseGeocodingServiceModuleJNI.ReverseGeocodingService_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public static long getCPtr(ReverseGeocodingService obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings({"unchecked", "deprecation"})
  public static ReverseGeocodingService swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
    // Handle 0 gives null.
    if (cPtr == 0) {
      return null;
    }
    Object director = ReverseGeocodingServiceModuleJNI.ReverseGeocodingService_swigGetDirectorObject(cPtr, null);
    // An already registered Java object is returned unchanged, so identity and overrides are kept.
    if (director != null) {
      return (ReverseGeocodingService)director;
    }
  
    ReverseGeocodingService instance = null;
  
    String className = ReverseGeocodingServiceModuleJNI.ReverseGeocodingService_swigGetClassName(cPtr, null ); 
    try {
      // The class named by the native side must live in com.rallevia.geocoding and declare a (long,
      // boolean) constructor. Otherwise the error is logged and null is returned.
      Class<ReverseGeocodingService> clazz = (Class<ReverseGeocodingService>)Class.forName("com.rallevia.geocoding." + className);
      Class<?>[] type = new Class[2];
      type[0] = long.class;
      type[1] = boolean.class;
      Object[] args = new Object[2];
      args[0] = cPtr;
      args[1] = cMemoryOwn;
      Constructor<ReverseGeocodingService> constructor = clazz.getDeclaredConstructor(type);
      // A found class that is not a ReverseGeocodingService fails the implicit cast here and is
      // caught below.
      instance = constructor.newInstance(args);
    }
    catch (Exception e) {
      // Any failure is logged and null is returned.
      com.rallevia.utils.Log.error("Carto Mobile SDK: Could not instantiate class: " + className + " error: " + e.getMessage());
    }
    return instance;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees the native object only while swigCMemOwn is true, clearing the flag first. Subclass
   * delete methods clear that flag themselves before calling this, so here the call only zeroes
   * the handle.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ReverseGeocodingServiceModuleJNI.delete_ReverseGeocodingService(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Uses the single native entry point, with no exact-class routing; the result vector pointer is
   * adopted with ownership true.
   */
  public GeocodingResultVector calculateAddresses(ReverseGeocodingRequest request) throws java.io.IOException {
    return new GeocodingResultVector(ReverseGeocodingServiceModuleJNI.ReverseGeocodingService_calculateAddresses(swigCPtr, this, ReverseGeocodingRequest.getCPtr(request), request), true);
  }

  public String getLanguage() {
    return ReverseGeocodingServiceModuleJNI.ReverseGeocodingService_getLanguage(swigCPtr, this);
  }

  public void setLanguage(String language) {
    ReverseGeocodingServiceModuleJNI.ReverseGeocodingService_setLanguage(swigCPtr, this, language);
  }

  /**
   * Clears ownership first, so delete zeroes the handle without freeing the native object.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * Keeps the flag and the native side in step, so delete no longer frees anything.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    ReverseGeocodingServiceModuleJNI.ReverseGeocodingService_change_ownership(this, swigCPtr, false);
  }

  /**
   * After this, the next delete or finalize frees the native object.
   */
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    ReverseGeocodingServiceModuleJNI.ReverseGeocodingService_change_ownership(this, swigCPtr, true);
  }

  public String swigGetClassName() {
    return ReverseGeocodingServiceModuleJNI.ReverseGeocodingService_swigGetClassName(swigCPtr, this);
  }

  public Object swigGetDirectorObject() {
    return ReverseGeocodingServiceModuleJNI.ReverseGeocodingService_swigGetDirectorObject(swigCPtr, this);
  }

  public long swigGetRawPtr() {
    return ReverseGeocodingServiceModuleJNI.ReverseGeocodingService_swigGetRawPtr(swigCPtr, this);
  }

}
