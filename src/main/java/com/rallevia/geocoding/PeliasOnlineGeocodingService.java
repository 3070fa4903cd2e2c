/*
 * Java wrapper around a native online geocoding service: each instance holds a native handle in
 * swigCPtr, and every public operation passes that handle to the matching
 * PeliasOnlineGeocodingServiceModuleJNI call. The apiKey constructor creates and owns a new native
 * object, then connects this Java object to it. The (long, boolean) constructor only adopts an
 * existing handle, and swigCreatePolymorphicInstance uses it when turning a native pointer back
 * into a Java object. The inherited swigCMemOwn flag decides whether delete frees the native
 * object, and delete also runs from finalize.
 */
package com.rallevia.geocoding;

import java.lang.reflect.Constructor;

public class PeliasOnlineGeocodingService extends GeocodingService {
  /**
   * Native handle for this object, 0 once delete has run; the superclass keeps its own copy, set
   * by the super call in the constructor.
   */
  private transient long swigCPtr;

  /**
   * Adopts an existing native pointer without creating or connecting anything; cMemoryOwn true
   * makes this wrapper responsible for freeing it in delete.
   */
  public PeliasOnlineGeocodingService(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public PeliasOnlineGeocodingService(String apiKey) {
    this(PeliasOnlineGeocodingServiceModuleJNI.new_PeliasOnlineGeocodingService(apiKey), true);
    // Must follow the this(...) call, because it needs the swigCPtr and swigCMemOwn values set
    // there; it registers this Java object with the native object just created, which is the
    // object swigCreatePolymorphicInstance looks up first.
    PeliasOnlineGeocodingServiceModuleJNI.PeliasOnlineGeocodingService_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  /**
   * A null wrapper maps to handle 0.
   */
  public static long getCPtr(PeliasOnlineGeocodingService obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings({"unchecked", "deprecation"})
  public static PeliasOnlineGeocodingService swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
    // A 0 pointer means there is no native object, so no wrapper is built.
    if (cPtr == 0) {
      return null;
    }
    // If a Java object is registered for this native object, that same instance is returned,
    // keeping its identity and any subclass overrides instead of wrapping it a second time.
    Object director = PeliasOnlineGeocodingServiceModuleJNI.PeliasOnlineGeocodingService_swigGetDirectorObject(cPtr, null);
    if (director != null) {
      return (PeliasOnlineGeocodingService)director;
    }
  
    PeliasOnlineGeocodingService instance = null;
  
    // The class name comes from the native object, so the wrapper built below matches its runtime
    // native type rather than the declared return type.
    String className = PeliasOnlineGeocodingServiceModuleJNI.PeliasOnlineGeocodingService_swigGetClassName(cPtr, null ); 
    try {
      // The name reported by the native side is looked up only in com.rallevia.geocoding. The class
      // found must declare a (long, boolean) constructor. getDeclaredConstructor also finds
      // non-public ones.
      Class<PeliasOnlineGeocodingService> clazz = (Class<PeliasOnlineGeocodingService>)Class.forName("com.rallevia.geocoding." + className);
      Class<?>[] type = new Class[2];
      type[0] = long.class;
      type[1] = boolean.class;
      Object[] args = new Object[2];
      args[0] = cPtr;
      args[1] = cMemoryOwn;
      Constructor<PeliasOnlineGeocodingService> constructor = clazz.getDeclaredConstructor(type);
      // The result is cast to PeliasOnlineGeocodingService on assignment, so a class found outside
      // this hierarchy also ends in the catch below.
      instance = constructor.newInstance(args);
    }
    catch (Exception e) {
      // Any failure, such as an unknown name, a missing constructor, a wrong type or an exception
      // thrown by the constructor, is logged and null is returned.
      com.rallevia.utils.Log.error("Carto Mobile SDK: Could not instantiate class: " + className + " error: " + e.getMessage());
    }
    return instance;
  }

  /**
   * Releases an owned native object when the garbage collector reclaims a wrapper that was never
   * deleted; after an explicit delete, swigCPtr is 0 and the native delete is skipped.
   */
  protected void finalize() {
    delete();
  }

  /**
   * The first call zeroes swigCPtr, so later calls skip straight to super.delete(). The ownership
   * flag is cleared before the native delete, so a repeated call cannot free the object twice, and
   * synchronized keeps two threads from both passing the checks.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PeliasOnlineGeocodingServiceModuleJNI.delete_PeliasOnlineGeocodingService(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * The native call returns a pointer to a result vector, which is wrapped with ownership true so
   * the returned GeocodingResultVector frees it. The exact-class test sends a plain instance to
   * the normal entry point and a Java subclass to the SwigExplicit entry point, so a subclass
   * override that calls super reaches this class's native implementation rather than dispatching
   * back into the override.
   */
  public GeocodingResultVector calculateAddresses(GeocodingRequest request) throws java.io.IOException {
    return new GeocodingResultVector(getClass() == PeliasOnlineGeocodingService.class ? PeliasOnlineGeocodingServiceModuleJNI.PeliasOnlineGeocodingService_calculateAddresses(swigCPtr, this, GeocodingRequest.getCPtr(request), request) : PeliasOnlineGeocodingServiceModuleJNI.PeliasOnlineGeocodingService_calculateAddressesSwigExplicitPeliasOnlineGeocodingService(swigCPtr, this, GeocodingRequest.getCPtr(request), request), true);
  }

  public String getLanguage() {
    return getClass() == PeliasOnlineGeocodingService.class ? PeliasOnlineGeocodingServiceModuleJNI.PeliasOnlineGeocodingService_getLanguage(swigCPtr, this) : PeliasOnlineGeocodingServiceModuleJNI.PeliasOnlineGeocodingService_getLanguageSwigExplicitPeliasOnlineGeocodingService(swigCPtr, this);
  }

  public int getMaxResults() {
    return getClass() == PeliasOnlineGeocodingService.class ? PeliasOnlineGeocodingServiceModuleJNI.PeliasOnlineGeocodingService_getMaxResults(swigCPtr, this) : PeliasOnlineGeocodingServiceModuleJNI.PeliasOnlineGeocodingService_getMaxResultsSwigExplicitPeliasOnlineGeocodingService(swigCPtr, this);
  }

  public boolean isAutocomplete() {
    return getClass() == PeliasOnlineGeocodingService.class ? PeliasOnlineGeocodingServiceModuleJNI.PeliasOnlineGeocodingService_isAutocomplete(swigCPtr, this) : PeliasOnlineGeocodingServiceModuleJNI.PeliasOnlineGeocodingService_isAutocompleteSwigExplicitPeliasOnlineGeocodingService(swigCPtr, this);
  }

  public void setAutocomplete(boolean autocomplete) {
    // Setters use the same exact-class routing as calculateAddresses.
    if (getClass() == PeliasOnlineGeocodingService.class)
      PeliasOnlineGeocodingServiceModuleJNI.PeliasOnlineGeocodingService_setAutocomplete(swigCPtr, this, autocomplete);
    else
      PeliasOnlineGeocodingServiceModuleJNI.PeliasOnlineGeocodingService_setAutocompleteSwigExplicitPeliasOnlineGeocodingService(swigCPtr, this, autocomplete);
  }

  public void setLanguage(String language) {
    if (getClass() == PeliasOnlineGeocodingService.class)
      PeliasOnlineGeocodingServiceModuleJNI.PeliasOnlineGeocodingService_setLanguage(swigCPtr, this, language);
    else
      PeliasOnlineGeocodingServiceModuleJNI.PeliasOnlineGeocodingService_setLanguageSwigExplicitPeliasOnlineGeocodingService(swigCPtr, this, language);
  }

  public void setMaxResults(int maxResults) {
    if (getClass() == PeliasOnlineGeocodingService.class)
      PeliasOnlineGeocodingServiceModuleJNI.PeliasOnlineGeocodingService_setMaxResults(swigCPtr, this, maxResults);
    else
      PeliasOnlineGeocodingServiceModuleJNI.PeliasOnlineGeocodingService_setMaxResultsSwigExplicitPeliasOnlineGeocodingService(swigCPtr, this, maxResults);
  }

  /**
   * Unlike the methods above, this has no subclass branch and always uses the single native entry
   * point.
   */
  public String getCustomServiceURL() {
    return PeliasOnlineGeocodingServiceModuleJNI.PeliasOnlineGeocodingService_getCustomServiceURL(swigCPtr, this);
  }

  public void setCustomServiceURL(String url) {
    PeliasOnlineGeocodingServiceModuleJNI.PeliasOnlineGeocodingService_setCustomServiceURL(swigCPtr, this, url);
  }

  /**
   * Ownership is cleared first, so delete only zeroes the handles and does not free the native
   * object.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * Keeps the local flag and the native side in step; after this, delete only zeroes the handle.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    PeliasOnlineGeocodingServiceModuleJNI.PeliasOnlineGeocodingService_change_ownership(this, swigCPtr, false);
  }

  /**
   * Makes this wrapper responsible again, so the next delete or finalize frees the native object.
   */
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    PeliasOnlineGeocodingServiceModuleJNI.PeliasOnlineGeocodingService_change_ownership(this, swigCPtr, true);
  }

  public String swigGetClassName() {
    return PeliasOnlineGeocodingServiceModuleJNI.PeliasOnlineGeocodingService_swigGetClassName(swigCPtr, this);
  }

  public Object swigGetDirectorObject() {
    return PeliasOnlineGeocodingServiceModuleJNI.PeliasOnlineGeocodingService_swigGetDirectorObject(swigCPtr, this);
  }

  public long swigGetRawPtr() {
    return PeliasOnlineGeocodingServiceModuleJNI.PeliasOnlineGeocodingService_swigGetRawPtr(swigCPtr, this);
  }

}
