/*
 * Java proxy for a native geocoding service object reached through JNI. Each instance holds the
 * native address in swigCPtr, and the methods below forward it, along with this, to static methods
 * of MapBoxOnlineGeocodingServiceModuleJNI. The access-token constructor creates an owned native
 * object and then links this Java object to it as a director. swigCMemOwn, inherited from the
 * superclass, decides whether delete frees the native object. Most setters and getters, and
 * calculateAddresses, choose between a plain and an explicit native entry depending on whether the
 * runtime class is exactly this class.
 */
package com.rallevia.geocoding;

public class MapBoxOnlineGeocodingService extends GeocodingService {
  /**
   * Native address of the wrapped object, passed to the native calls below; 0 means there is none
   * or it was already deleted.
   */
  private transient long swigCPtr;

  /**
   * Wraps an existing native pointer, and cMemoryOwn says whether this wrapper must free it. The
   * same pair goes to the superclass as well, so both levels start from the same address.
   */
  public MapBoxOnlineGeocodingService(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Static, so a null wrapper maps to address 0 instead of throwing a NullPointerException.
   */
  public static long getCPtr(MapBoxOnlineGeocodingService obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees native memory when the garbage collector reclaims a wrapper that was never deleted. An
   * earlier explicit delete leaves swigCPtr at 0, so the native free is skipped here.
   */
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized, so a finalize and an explicit delete cannot both free the same pointer.
   * Ownership is cleared before the native free, and the address is zeroed even when it is not
   * owned, so this class never reuses a stale pointer. super.delete runs on every call.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MapBoxOnlineGeocodingServiceModuleJNI.delete_MapBoxOnlineGeocodingService(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Creates a native service from the token, owned by this wrapper, and then connects the
   * director. The connect call reads swigCPtr, which is set only once this(...) returns, so these
   * two steps cannot swap places.
   */
  public MapBoxOnlineGeocodingService(String accessToken) {
    this(MapBoxOnlineGeocodingServiceModuleJNI.new_MapBoxOnlineGeocodingService(accessToken), true);
    MapBoxOnlineGeocodingServiceModuleJNI.MapBoxOnlineGeocodingService_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  /**
   * Maps a native pointer to a Java wrapper, and cMemoryOwn passes through to the new wrapper.
   * Example: if the native name were OSMOfflineGeocodingService, that class would load, but the
   * cast to this type would throw a ClassCastException, which the catch below logs before
   * returning null.
   */
  public static MapBoxOnlineGeocodingService swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
    if (cPtr == 0) {
      return null;
    }
    java.lang.Object director = MapBoxOnlineGeocodingServiceModuleJNI.MapBoxOnlineGeocodingService_swigGetDirectorObject(cPtr, null);
    if (director != null) {
      return ((MapBoxOnlineGeocodingService)director);
    }
    String className = MapBoxOnlineGeocodingServiceModuleJNI.MapBoxOnlineGeocodingService_swigGetClassName(cPtr, null);
    try {
      // The native class name must match a class in com.rallevia.geocoding that has a (long, boolean)
      // constructor.
      Class<?> cls = Class.forName("com.rallevia.geocoding." + className);
      java.lang.Class[] cArgs = new java.lang.Class[] { long.class, boolean.class };
      // cPtr and cMemoryOwn are autoboxed here, and newInstance unboxes them for the
      // primitive-typed constructor picked by cArgs.
      Object[] params = new Object[] { cPtr, cMemoryOwn };
      return ((MapBoxOnlineGeocodingService)cls.getDeclaredConstructor(cArgs).newInstance(params));
    } catch (Exception e) {
      com.rallevia.utils.Log.error("Carto Mobile SDK: Could not instantiate class: " + className + " error: " + e.getMessage());
      return null;
    }
  }

  /**
   * Not dispatched on the runtime class, so subclasses reach the same native entry.
   */
  public void setCustomServiceURL(String customURL) {
    MapBoxOnlineGeocodingServiceModuleJNI.MapBoxOnlineGeocodingService_setCustomServiceURL(swigCPtr, this, customURL);
  }

  public String getCustomServiceURL() {
    return MapBoxOnlineGeocodingServiceModuleJNI.MapBoxOnlineGeocodingService_getCustomServiceURL(swigCPtr, this);
  }

  public void setAutocomplete(boolean autocomplete) {
    // The plain native call is taken only when this object is not a Java subclass.
    if (getClass() == MapBoxOnlineGeocodingService.class) MapBoxOnlineGeocodingServiceModuleJNI.MapBoxOnlineGeocodingService_setAutocomplete(swigCPtr, this, autocomplete); else MapBoxOnlineGeocodingServiceModuleJNI.MapBoxOnlineGeocodingService_setAutocompleteSwigExplicitMapBoxOnlineGeocodingService(swigCPtr, this, autocomplete);
  }

  public boolean isAutocomplete() {
    return (getClass() == MapBoxOnlineGeocodingService.class) ? MapBoxOnlineGeocodingServiceModuleJNI.MapBoxOnlineGeocodingService_isAutocomplete(swigCPtr, this) : MapBoxOnlineGeocodingServiceModuleJNI.MapBoxOnlineGeocodingService_isAutocompleteSwigExplicitMapBoxOnlineGeocodingService(swigCPtr, this);
  }

  /**
   * No range check is made on the Java side, so 0 or a negative count reaches native code
   * unchanged.
   */
  public void setMaxResults(int maxCount) {
    if (getClass() == MapBoxOnlineGeocodingService.class) MapBoxOnlineGeocodingServiceModuleJNI.MapBoxOnlineGeocodingService_setMaxResults(swigCPtr, this, maxCount); else MapBoxOnlineGeocodingServiceModuleJNI.MapBoxOnlineGeocodingService_setMaxResultsSwigExplicitMapBoxOnlineGeocodingService(swigCPtr, this, maxCount);
  }

  public int getMaxResults() {
    return (getClass() == MapBoxOnlineGeocodingService.class) ? MapBoxOnlineGeocodingServiceModuleJNI.MapBoxOnlineGeocodingService_getMaxResults(swigCPtr, this) : MapBoxOnlineGeocodingServiceModuleJNI.MapBoxOnlineGeocodingService_getMaxResultsSwigExplicitMapBoxOnlineGeocodingService(swigCPtr, this);
  }

  public void setLanguage(String language) {
    if (getClass() == MapBoxOnlineGeocodingService.class) MapBoxOnlineGeocodingServiceModuleJNI.MapBoxOnlineGeocodingService_setLanguage(swigCPtr, this, language); else MapBoxOnlineGeocodingServiceModuleJNI.MapBoxOnlineGeocodingService_setLanguageSwigExplicitMapBoxOnlineGeocodingService(swigCPtr, this, language);
  }

  public String getLanguage() {
    return (getClass() == MapBoxOnlineGeocodingService.class) ? MapBoxOnlineGeocodingServiceModuleJNI.MapBoxOnlineGeocodingService_getLanguage(swigCPtr, this) : MapBoxOnlineGeocodingServiceModuleJNI.MapBoxOnlineGeocodingService_getLanguageSwigExplicitMapBoxOnlineGeocodingService(swigCPtr, this);
  }

  /**
   * The result vector is built with ownership true, so it frees its own native data. getCPtr turns
   * a null request into address 0 instead of throwing here.
   */
  public GeocodingResultVector calculateAddresses(GeocodingRequest request) throws java.io.IOException {
    return new GeocodingResultVector((getClass() == MapBoxOnlineGeocodingService.class) ? MapBoxOnlineGeocodingServiceModuleJNI.MapBoxOnlineGeocodingService_calculateAddresses(swigCPtr, this, GeocodingRequest.getCPtr(request), request) : MapBoxOnlineGeocodingServiceModuleJNI.MapBoxOnlineGeocodingService_calculateAddressesSwigExplicitMapBoxOnlineGeocodingService(swigCPtr, this, GeocodingRequest.getCPtr(request), request), true);
  }

  /**
   * Clears ownership before delete, so the address is zeroed without the native object being
   * freed.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * Sets the flag on both sides, so a later delete or finalize frees the native object.
   */
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    MapBoxOnlineGeocodingServiceModuleJNI.MapBoxOnlineGeocodingService_change_ownership(this, swigCPtr, true);
  }

  /**
   * The native object then outlives this wrapper, and delete only zeroes the address.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    MapBoxOnlineGeocodingServiceModuleJNI.MapBoxOnlineGeocodingService_change_ownership(this, swigCPtr, false);
  }

  public String swigGetClassName() {
    return MapBoxOnlineGeocodingServiceModuleJNI.MapBoxOnlineGeocodingService_swigGetClassName(swigCPtr, this);
  }

  public java.lang.Object swigGetDirectorObject() {
    return MapBoxOnlineGeocodingServiceModuleJNI.MapBoxOnlineGeocodingService_swigGetDirectorObject(swigCPtr, this);
  }

  public long swigGetRawPtr() {
    return MapBoxOnlineGeocodingServiceModuleJNI.MapBoxOnlineGeocodingService_swigGetRawPtr(swigCPtr, this);
  }

}
