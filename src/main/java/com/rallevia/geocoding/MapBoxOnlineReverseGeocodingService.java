/*
 * Java proxy for a native reverse-geocoding service object reached through JNI. It keeps the
 * native address in swigCPtr and passes it, with this, to
 * MapBoxOnlineReverseGeocodingServiceModuleJNI on each call. Construction from a token creates an
 * owned native object and then connects the director. delete frees native memory only while
 * swigCMemOwn is set. The language accessors and calculateAddresses pick the explicit native entry
 * when the runtime class is a subclass.
 */
package com.rallevia.geocoding;

public class MapBoxOnlineReverseGeocodingService extends ReverseGeocodingService {
  /**
   * Native address of the wrapped object; 0 after delete or when there is none.
   */
  private transient long swigCPtr;

  /**
   * Stores the given pointer here and in the superclass; cMemoryOwn decides whether delete will
   * free it.
   */
  public MapBoxOnlineReverseGeocodingService(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null wrapper rather than dereferencing it.
   */
  public static long getCPtr(MapBoxOnlineReverseGeocodingService obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Lets the garbage collector release an undeleted wrapper's native object. Once swigCPtr is 0,
   * the native free is not repeated.
   */
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized against a concurrent finalize. The flag is cleared before the free and the
   * pointer is always zeroed, so a second call frees nothing here, while super.delete still runs
   * each time.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MapBoxOnlineReverseGeocodingServiceModuleJNI.delete_MapBoxOnlineReverseGeocodingService(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * The director connect needs the swigCPtr that this(...) has just set, so it must come after the
   * constructor chain.
   */
  public MapBoxOnlineReverseGeocodingService(String accessToken) {
    this(MapBoxOnlineReverseGeocodingServiceModuleJNI.new_MapBoxOnlineReverseGeocodingService(accessToken), true);
    MapBoxOnlineReverseGeocodingServiceModuleJNI.MapBoxOnlineReverseGeocodingService_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  /**
   * A zero pointer gives null, and a native object already linked to a Java director returns that
   * object. Otherwise the native class name, prefixed with com.rallevia.geocoding, must name a
   * class with a (long, boolean) constructor that casts to this type. Otherwise the exception is
   * logged and null is returned.
   */
  public static MapBoxOnlineReverseGeocodingService swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
    if (cPtr == 0) {
      return null;
    }
    java.lang.Object director = MapBoxOnlineReverseGeocodingServiceModuleJNI.MapBoxOnlineReverseGeocodingService_swigGetDirectorObject(cPtr, null);
    if (director != null) {
      return ((MapBoxOnlineReverseGeocodingService)director);
    }
    String className = MapBoxOnlineReverseGeocodingServiceModuleJNI.MapBoxOnlineReverseGeocodingService_swigGetClassName(cPtr, null);
    try {
      Class<?> cls = Class.forName("com.rallevia.geocoding." + className);
      java.lang.Class[] cArgs = new java.lang.Class[] { long.class, boolean.class };
      // Boxed values that newInstance unboxes to match the long and boolean parameters in cArgs.
      Object[] params = new Object[] { cPtr, cMemoryOwn };
      return ((MapBoxOnlineReverseGeocodingService)cls.getDeclaredConstructor(cArgs).newInstance(params));
    } catch (Exception e) {
      com.rallevia.utils.Log.error("Carto Mobile SDK: Could not instantiate class: " + className + " error: " + e.getMessage());
      return null;
    }
  }

  /**
   * One native entry for every runtime class, with no subclass dispatch.
   */
  public void setCustomServiceURL(String customURL) {
    MapBoxOnlineReverseGeocodingServiceModuleJNI.MapBoxOnlineReverseGeocodingService_setCustomServiceURL(swigCPtr, this, customURL);
  }

  public String getCustomServiceURL() {
    return MapBoxOnlineReverseGeocodingServiceModuleJNI.MapBoxOnlineReverseGeocodingService_getCustomServiceURL(swigCPtr, this);
  }

  public void setLanguage(String language) {
    // The non-explicit native call is used only when this object is not a Java subclass.
    if (getClass() == MapBoxOnlineReverseGeocodingService.class) MapBoxOnlineReverseGeocodingServiceModuleJNI.MapBoxOnlineReverseGeocodingService_setLanguage(swigCPtr, this, language); else MapBoxOnlineReverseGeocodingServiceModuleJNI.MapBoxOnlineReverseGeocodingService_setLanguageSwigExplicitMapBoxOnlineReverseGeocodingService(swigCPtr, this, language);
  }

  public String getLanguage() {
    return (getClass() == MapBoxOnlineReverseGeocodingService.class) ? MapBoxOnlineReverseGeocodingServiceModuleJNI.MapBoxOnlineReverseGeocodingService_getLanguage(swigCPtr, this) : MapBoxOnlineReverseGeocodingServiceModuleJNI.MapBoxOnlineReverseGeocodingService_getLanguageSwigExplicitMapBoxOnlineReverseGeocodingService(swigCPtr, this);
  }

  /**
   * The returned vector owns its native data. A null request reaches native code as address 0.
   */
  public GeocodingResultVector calculateAddresses(ReverseGeocodingRequest request) throws java.io.IOException {
    return new GeocodingResultVector((getClass() == MapBoxOnlineReverseGeocodingService.class) ? MapBoxOnlineReverseGeocodingServiceModuleJNI.MapBoxOnlineReverseGeocodingService_calculateAddresses(swigCPtr, this, ReverseGeocodingRequest.getCPtr(request), request) : MapBoxOnlineReverseGeocodingServiceModuleJNI.MapBoxOnlineReverseGeocodingService_calculateAddressesSwigExplicitMapBoxOnlineReverseGeocodingService(swigCPtr, this, ReverseGeocodingRequest.getCPtr(request), request), true);
  }

  /**
   * Drops ownership first, so the delete that follows zeroes the address without freeing it.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * After this, delete or finalize frees the native object.
   */
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    MapBoxOnlineReverseGeocodingServiceModuleJNI.MapBoxOnlineReverseGeocodingService_change_ownership(this, swigCPtr, true);
  }

  /**
   * The native object is no longer freed by this wrapper; delete only clears the address.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    MapBoxOnlineReverseGeocodingServiceModuleJNI.MapBoxOnlineReverseGeocodingService_change_ownership(this, swigCPtr, false);
  }

  public String swigGetClassName() {
    return MapBoxOnlineReverseGeocodingServiceModuleJNI.MapBoxOnlineReverseGeocodingService_swigGetClassName(swigCPtr, this);
  }

  public java.lang.Object swigGetDirectorObject() {
    return MapBoxOnlineReverseGeocodingServiceModuleJNI.MapBoxOnlineReverseGeocodingService_swigGetDirectorObject(swigCPtr, this);
  }

  public long swigGetRawPtr() {
    return MapBoxOnlineReverseGeocodingServiceModuleJNI.MapBoxOnlineReverseGeocodingService_swigGetRawPtr(swigCPtr, this);
  }

}
