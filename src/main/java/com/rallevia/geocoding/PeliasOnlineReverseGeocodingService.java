/*
 * Java wrapper around a native online reverse-geocoding service that turns a
 * ReverseGeocodingRequest into a GeocodingResultVector through
 * PeliasOnlineReverseGeocodingServiceModuleJNI calls on the handle in swigCPtr. The apiKey
 * constructor creates an owned native object and connects this Java object to it. The (long,
 * boolean) constructor only adopts a pointer, as swigCreatePolymorphicInstance does. Ownership
 * lives in swigCMemOwn, which is declared in ReverseGeocodingService and shared with it.
 */
package com.rallevia.geocoding;

import java.lang.reflect.Constructor;

public class PeliasOnlineReverseGeocodingService extends ReverseGeocodingService {
  /**
   * This class's copy of the native handle; ReverseGeocodingService holds the same value in its
   * own private field.
   */
  private transient long swigCPtr;

  /**
   * Adopts a pointer without connecting; the superclass sets the shared ownership flag from
   * cMemoryOwn.
   */
  public PeliasOnlineReverseGeocodingService(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public PeliasOnlineReverseGeocodingService(String apiKey) {
    this(PeliasOnlineReverseGeocodingServiceModuleJNI.new_PeliasOnlineReverseGeocodingService(apiKey), true);
    // Runs after this(...) has set swigCPtr and swigCMemOwn, linking this Java object to the
    // freshly created native object.
    PeliasOnlineReverseGeocodingServiceModuleJNI.PeliasOnlineReverseGeocodingService_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public static long getCPtr(PeliasOnlineReverseGeocodingService obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings({"unchecked", "deprecation"})
  public static PeliasOnlineReverseGeocodingService swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
    // Handle 0 gives null rather than a wrapper.
    if (cPtr == 0) {
      return null;
    }
    // A registered Java object for this pointer is returned as is, so the caller gets the same
    // instance and its overrides.
    Object director = PeliasOnlineReverseGeocodingServiceModuleJNI.PeliasOnlineReverseGeocodingService_swigGetDirectorObject(cPtr, null);
    if (director != null) {
      return (PeliasOnlineReverseGeocodingService)director;
    }
  
    PeliasOnlineReverseGeocodingService instance = null;
  
    String className = PeliasOnlineReverseGeocodingServiceModuleJNI.PeliasOnlineReverseGeocodingService_swigGetClassName(cPtr, null ); 
    try {
      // Resolved inside com.rallevia.geocoding only. The target class needs a (long, boolean)
      // constructor, public or not.
      Class<PeliasOnlineReverseGeocodingService> clazz = (Class<PeliasOnlineReverseGeocodingService>)Class.forName("com.rallevia.geocoding." + className);
      Class<?>[] type = new Class[2];
      type[0] = long.class;
      type[1] = boolean.class;
      Object[] args = new Object[2];
      args[0] = cPtr;
      args[1] = cMemoryOwn;
      Constructor<PeliasOnlineReverseGeocodingService> constructor = clazz.getDeclaredConstructor(type);
      // A class that is not a PeliasOnlineReverseGeocodingService fails the implicit cast here and
      // is handled by the catch.
      instance = constructor.newInstance(args);
    }
    catch (Exception e) {
      // On any failure the error is logged and null is returned.
      com.rallevia.utils.Log.error("Carto Mobile SDK: Could not instantiate class: " + className + " error: " + e.getMessage());
    }
    return instance;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clears swigCMemOwn before calling super.delete(). Because that field is the one
   * ReverseGeocodingService reads, the base delete finds it false and only zeroes its own handle.
   * For example, an owned object with handle 5 is freed once here, then both copies of the handle
   * become 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PeliasOnlineReverseGeocodingServiceModuleJNI.delete_PeliasOnlineReverseGeocodingService(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public GeocodingResultVector calculateAddresses(ReverseGeocodingRequest request) throws java.io.IOException {
    // A Java subclass takes the SwigExplicit entry point so a super call reaches this class's
    // native implementation; the plain class uses the normal one. The returned vector pointer is
    // adopted with ownership true.
    return new GeocodingResultVector(getClass() == PeliasOnlineReverseGeocodingService.class ? PeliasOnlineReverseGeocodingServiceModuleJNI.PeliasOnlineReverseGeocodingService_calculateAddresses(swigCPtr, this, ReverseGeocodingRequest.getCPtr(request), request) : PeliasOnlineReverseGeocodingServiceModuleJNI.PeliasOnlineReverseGeocodingService_calculateAddressesSwigExplicitPeliasOnlineReverseGeocodingService(swigCPtr, this, ReverseGeocodingRequest.getCPtr(request), request), true);
  }

  public String getLanguage() {
    return getClass() == PeliasOnlineReverseGeocodingService.class ? PeliasOnlineReverseGeocodingServiceModuleJNI.PeliasOnlineReverseGeocodingService_getLanguage(swigCPtr, this) : PeliasOnlineReverseGeocodingServiceModuleJNI.PeliasOnlineReverseGeocodingService_getLanguageSwigExplicitPeliasOnlineReverseGeocodingService(swigCPtr, this);
  }

  public void setLanguage(String language) {
    // Same exact-class routing as calculateAddresses.
    if (getClass() == PeliasOnlineReverseGeocodingService.class)
      PeliasOnlineReverseGeocodingServiceModuleJNI.PeliasOnlineReverseGeocodingService_setLanguage(swigCPtr, this, language);
    else
      PeliasOnlineReverseGeocodingServiceModuleJNI.PeliasOnlineReverseGeocodingService_setLanguageSwigExplicitPeliasOnlineReverseGeocodingService(swigCPtr, this, language);
  }

  /**
   * No subclass branch here; the single native entry point is always used.
   */
  public String getCustomServiceURL() {
    return PeliasOnlineReverseGeocodingServiceModuleJNI.PeliasOnlineReverseGeocodingService_getCustomServiceURL(swigCPtr, this);
  }

  public void setCustomServiceURL(String url) {
    PeliasOnlineReverseGeocodingServiceModuleJNI.PeliasOnlineReverseGeocodingService_setCustomServiceURL(swigCPtr, this, url);
  }

  /**
   * Drops ownership before delete, so the native object is left alive and only the Java handles
   * are zeroed.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * Updates both the shared flag and the native side, so a later delete frees nothing.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    PeliasOnlineReverseGeocodingServiceModuleJNI.PeliasOnlineReverseGeocodingService_change_ownership(this, swigCPtr, false);
  }

  /**
   * Restores ownership, so the next delete or finalize frees the native object.
   */
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    PeliasOnlineReverseGeocodingServiceModuleJNI.PeliasOnlineReverseGeocodingService_change_ownership(this, swigCPtr, true);
  }

  public String swigGetClassName() {
    return PeliasOnlineReverseGeocodingServiceModuleJNI.PeliasOnlineReverseGeocodingService_swigGetClassName(swigCPtr, this);
  }

  public Object swigGetDirectorObject() {
    return PeliasOnlineReverseGeocodingServiceModuleJNI.PeliasOnlineReverseGeocodingService_swigGetDirectorObject(swigCPtr, this);
  }

  public long swigGetRawPtr() {
    return PeliasOnlineReverseGeocodingServiceModuleJNI.PeliasOnlineReverseGeocodingService_swigGetRawPtr(swigCPtr, this);
  }

}
