/*
 * Java proxy for a native geocoding service opened from a path, reached through
 * OSMOfflineGeocodingServiceModuleJNI. The native address lives in swigCPtr, and the methods below
 * pass it, with this, to the matching native method. The path constructor can fail with an
 * IOException before any Java state is set. After it succeeds, it links this object to the native
 * one as a director. swigCMemOwn controls whether delete frees native memory. The autocomplete,
 * result-count and language accessors and calculateAddresses use an explicit native entry for
 * subclasses and a plain one otherwise.
 */
package com.rallevia.geocoding;

public class OSMOfflineGeocodingService extends GeocodingService {
  /**
   * Native address of the wrapped object, set to 0 by delete.
   */
  private transient long swigCPtr;

  /**
   * Both this class and its superclass record the same pointer; cMemoryOwn marks whether this
   * wrapper will free it.
   */
  public OSMOfflineGeocodingService(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper yields address 0 instead of an exception.
   */
  public static long getCPtr(OSMOfflineGeocodingService obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Safety net for wrappers that were never deleted explicitly; after an explicit delete, swigCPtr
   * is 0 and nothing is freed twice here.
   */
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized, so finalize and a user call cannot race on the free. Ownership is reset before
   * the native delete and the pointer is zeroed unconditionally, which makes repeated calls
   * harmless here. The superclass delete always follows.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        OSMOfflineGeocodingServiceModuleJNI.delete_OSMOfflineGeocodingService(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * If the native constructor throws an IOException, neither this(...) nor the director connect
   * runs. On success, the connect uses the swigCPtr that this(...) has stored, so the order is
   * fixed.
   */
  public OSMOfflineGeocodingService(String path) throws java.io.IOException {
    this(OSMOfflineGeocodingServiceModuleJNI.new_OSMOfflineGeocodingService(path), true);
    OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  /**
   * Returns null for a 0 pointer, reuses a linked director object, or reflects on the native class
   * name within com.rallevia.geocoding; reflection failure is logged and gives null.
   */
  public static OSMOfflineGeocodingService swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
    if (cPtr == 0) {
      return null;
    }
    java.lang.Object director = OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_swigGetDirectorObject(cPtr, null);
    if (director != null) {
      return ((OSMOfflineGeocodingService)director);
    }
    String className = OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_swigGetClassName(cPtr, null);
    try {
      Class<?> cls = Class.forName("com.rallevia.geocoding." + className);
      // The native class name must match a class in com.rallevia.geocoding whose declared
      // constructor takes (long, boolean). A class of another type fails the cast below, and that
      // failure ends in the logged-null path.
      java.lang.Class[] cArgs = new java.lang.Class[] { long.class, boolean.class };
      Object[] params = new Object[] { cPtr, cMemoryOwn };
      return ((OSMOfflineGeocodingService)cls.getDeclaredConstructor(cArgs).newInstance(params));
    } catch (Exception e) {
      com.rallevia.utils.Log.error("Carto Mobile SDK: Could not instantiate class: " + className + " error: " + e.getMessage());
      return null;
    }
  }

  public void setAutocomplete(boolean autocomplete) {
    // The direct native setter is taken only when this object is not a Java subclass.
    if (getClass() == OSMOfflineGeocodingService.class) OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_setAutocomplete(swigCPtr, this, autocomplete); else OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_setAutocompleteSwigExplicitOSMOfflineGeocodingService(swigCPtr, this, autocomplete);
  }

  public boolean isAutocomplete() {
    return (getClass() == OSMOfflineGeocodingService.class) ? OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_isAutocomplete(swigCPtr, this) : OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_isAutocompleteSwigExplicitOSMOfflineGeocodingService(swigCPtr, this);
  }

  /**
   * maxCount is passed unchecked, so any int, including 0 or a negative value, reaches native code
   * as given.
   */
  public void setMaxResults(int maxCount) {
    if (getClass() == OSMOfflineGeocodingService.class) OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_setMaxResults(swigCPtr, this, maxCount); else OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_setMaxResultsSwigExplicitOSMOfflineGeocodingService(swigCPtr, this, maxCount);
  }

  public int getMaxResults() {
    return (getClass() == OSMOfflineGeocodingService.class) ? OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_getMaxResults(swigCPtr, this) : OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_getMaxResultsSwigExplicitOSMOfflineGeocodingService(swigCPtr, this);
  }

  public void setLanguage(String language) {
    if (getClass() == OSMOfflineGeocodingService.class) OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_setLanguage(swigCPtr, this, language); else OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_setLanguageSwigExplicitOSMOfflineGeocodingService(swigCPtr, this, language);
  }

  public String getLanguage() {
    return (getClass() == OSMOfflineGeocodingService.class) ? OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_getLanguage(swigCPtr, this) : OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_getLanguageSwigExplicitOSMOfflineGeocodingService(swigCPtr, this);
  }

  /**
   * The vector is created with ownership true and frees its native data itself. A null request is
   * sent as address 0 instead of throwing here.
   */
  public GeocodingResultVector calculateAddresses(GeocodingRequest request) throws java.io.IOException {
    return new GeocodingResultVector((getClass() == OSMOfflineGeocodingService.class) ? OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_calculateAddresses(swigCPtr, this, GeocodingRequest.getCPtr(request), request) : OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_calculateAddressesSwigExplicitOSMOfflineGeocodingService(swigCPtr, this, GeocodingRequest.getCPtr(request), request), true);
  }

  /**
   * Ownership is cleared first, so delete zeroes the address but leaves the native object alive.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * Java and native sides both record ownership, so delete or finalize will free the native
   * object.
   */
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_change_ownership(this, swigCPtr, true);
  }

  /**
   * Afterwards this wrapper never frees the native object; delete just clears swigCPtr.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_change_ownership(this, swigCPtr, false);
  }

  public String swigGetClassName() {
    return OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_swigGetClassName(swigCPtr, this);
  }

  public java.lang.Object swigGetDirectorObject() {
    return OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_swigGetDirectorObject(swigCPtr, this);
  }

  /**
   * Fetches the address from native code, unlike getCPtr, which reads the Java field.
   */
  public long swigGetRawPtr() {
    return OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_swigGetRawPtr(swigCPtr, this);
  }

}
