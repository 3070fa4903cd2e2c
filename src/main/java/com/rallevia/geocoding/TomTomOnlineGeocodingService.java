/*
 * Wraps a native geocoding service for Java: each instance holds a native pointer, and most
 * instance methods pass it, along with the wrapper itself, to the JNI module. The API-key
 * constructor creates and owns the native object, then connects it back to this Java object so
 * native callbacks can reach subclass overrides. Overridable settings and lookups choose between
 * the normal native entry and an explicit base entry, depending on the runtime class. delete frees
 * the native object at most once and then clears the base class's copy.
 */
package com.rallevia.geocoding;

import com.rallevia.utils.Log;

import java.io.IOException;
import java.lang.reflect.Constructor;

public class TomTomOnlineGeocodingService extends GeocodingService {
  /**
   * Native address of the wrapped object, kept apart from the base class's copy; 0 means deleted,
   * and transient keeps it out of Java serialization.
   */
  private transient long swigCPtr;

  public TomTomOnlineGeocodingService(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public TomTomOnlineGeocodingService(String apiKey) {
    this(TomTomOnlineGeocodingServiceModuleJNI.new_TomTomOnlineGeocodingService(apiKey), true);
    // This must run after this(...), because the native object and swigCPtr exist only then;
    // connecting with ownership lets native virtual calls return to this instance, including
    // subclass overrides.
    TomTomOnlineGeocodingServiceModuleJNI.TomTomOnlineGeocodingService_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public static long getCPtr(TomTomOnlineGeocodingService obj) {
    // A null wrapper maps to pointer 0, the same value delete leaves behind.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public static TomTomOnlineGeocodingService swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
    TomTomOnlineGeocodingService result = null;
    if (cPtr == 0) {
      return null;
    }
    // if input object has director, return director object instead
    Object directorObject = TomTomOnlineGeocodingServiceModuleJNI.TomTomOnlineGeocodingService_swigGetDirectorObject(cPtr, null);
    // Reusing the already connected Java object keeps one wrapper per native object, so a
    // subclass's state and overrides survive the round trip.
    if (directorObject != null) {
      return (TomTomOnlineGeocodingService)directorObject;
    }
    // The native runtime class name selects the Java class in this package: a name X loads
    // com.rallevia.geocoding.X, which must declare a (long, boolean) constructor.
    String className = TomTomOnlineGeocodingServiceModuleJNI.TomTomOnlineGeocodingService_swigGetClassName(cPtr, null);
    try {
      @SuppressWarnings("rawtypes")
      Class cls = Class.forName("com.rallevia.geocoding." + className);
      @SuppressWarnings({ "unchecked", "rawtypes" })
      Constructor constructor = cls.getDeclaredConstructor(new Class[] { long.class, boolean.class });
      result = (TomTomOnlineGeocodingService)constructor.newInstance(new Object[] { cPtr, cMemoryOwn });
    }
    catch (Exception e) {
      // Any lookup, access or construction failure is only logged, so the caller gets null rather
      // than an exception.
      Log.error("Carto Mobile SDK: Could not instantiate class: " + className + " error: " + e.getMessage());      
    }
    return result;
  }

  public GeocodingResultVector calculateAddresses(GeocodingRequest request) throws IOException {
    // Passing true makes the returned vector own the native result list. A subclass is sent to the
    // explicit entry so the base lookup runs, instead of dispatching back into the subclass's own
    // override.
    return new GeocodingResultVector(((getClass() == TomTomOnlineGeocodingService.class) ? TomTomOnlineGeocodingServiceModuleJNI.TomTomOnlineGeocodingService_calculateAddresses(swigCPtr, this, GeocodingRequest.getCPtr(request), request) : TomTomOnlineGeocodingServiceModuleJNI.TomTomOnlineGeocodingService_calculateAddressesSwigExplicitTomTomOnlineGeocodingService(swigCPtr, this, GeocodingRequest.getCPtr(request), request)), true);
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Ownership is cleared before the native delete and the pointer is zeroed afterwards, so a
    // second call, from finalize or elsewhere, frees nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TomTomOnlineGeocodingServiceModuleJNI.delete_TomTomOnlineGeocodingService(swigCPtr);
      }
      swigCPtr = 0;
    }
    // The base class keeps its own pointer copy, which must be released as well.
    super.delete();
  }

  public String getCustomServiceURL() {
    // Unlike the language, result-count and autocomplete accessors, the service URL accessors have
    // no runtime-class test and always call the plain native entry.
    return TomTomOnlineGeocodingServiceModuleJNI.TomTomOnlineGeocodingService_getCustomServiceURL(swigCPtr, this);
  }

  public String getLanguage() {
    return (getClass() == TomTomOnlineGeocodingService.class) ? TomTomOnlineGeocodingServiceModuleJNI.TomTomOnlineGeocodingService_getLanguage(swigCPtr, this) : TomTomOnlineGeocodingServiceModuleJNI.TomTomOnlineGeocodingService_getLanguageSwigExplicitTomTomOnlineGeocodingService(swigCPtr, this);
  }

  public int getMaxResults() {
    return (getClass() == TomTomOnlineGeocodingService.class) ? TomTomOnlineGeocodingServiceModuleJNI.TomTomOnlineGeocodingService_getMaxResults(swigCPtr, this) : TomTomOnlineGeocodingServiceModuleJNI.TomTomOnlineGeocodingService_getMaxResultsSwigExplicitTomTomOnlineGeocodingService(swigCPtr, this);
  }

  public boolean isAutocomplete() {
    return (getClass() == TomTomOnlineGeocodingService.class) ? TomTomOnlineGeocodingServiceModuleJNI.TomTomOnlineGeocodingService_isAutocomplete(swigCPtr, this) : TomTomOnlineGeocodingServiceModuleJNI.TomTomOnlineGeocodingService_isAutocompleteSwigExplicitTomTomOnlineGeocodingService(swigCPtr, this);
  }

  public void setAutocomplete(boolean enabled) {
    if (getClass() == TomTomOnlineGeocodingService.class) TomTomOnlineGeocodingServiceModuleJNI.TomTomOnlineGeocodingService_setAutocomplete(swigCPtr, this, enabled); else TomTomOnlineGeocodingServiceModuleJNI.TomTomOnlineGeocodingService_setAutocompleteSwigExplicitTomTomOnlineGeocodingService(swigCPtr, this, enabled);
  }

  public void setCustomServiceURL(String customServiceURL) {
    TomTomOnlineGeocodingServiceModuleJNI.TomTomOnlineGeocodingService_setCustomServiceURL(swigCPtr, this, customServiceURL);
  }

  public void setLanguage(String language) {
    if (getClass() == TomTomOnlineGeocodingService.class) TomTomOnlineGeocodingServiceModuleJNI.TomTomOnlineGeocodingService_setLanguage(swigCPtr, this, language); else TomTomOnlineGeocodingServiceModuleJNI.TomTomOnlineGeocodingService_setLanguageSwigExplicitTomTomOnlineGeocodingService(swigCPtr, this, language);
  }

  public void setMaxResults(int maxCount) {
    if (getClass() == TomTomOnlineGeocodingService.class) TomTomOnlineGeocodingServiceModuleJNI.TomTomOnlineGeocodingService_setMaxResults(swigCPtr, this, maxCount); else TomTomOnlineGeocodingServiceModuleJNI.TomTomOnlineGeocodingService_setMaxResultsSwigExplicitTomTomOnlineGeocodingService(swigCPtr, this, maxCount);
  }

  protected void swigDirectorDisconnect() {
    // Clearing ownership first makes delete drop the pointer without freeing the native object,
    // which the native side still controls.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    // Both the Java flag and the native side are updated, so they agree on which side frees the
    // object.
    TomTomOnlineGeocodingServiceModuleJNI.TomTomOnlineGeocodingService_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    TomTomOnlineGeocodingServiceModuleJNI.TomTomOnlineGeocodingService_change_ownership(this, swigCPtr, true);
  }

  public String swigGetClassName() {
    return TomTomOnlineGeocodingServiceModuleJNI.TomTomOnlineGeocodingService_swigGetClassName(swigCPtr, this);
  }

  public Object swigGetDirectorObject() {
    return TomTomOnlineGeocodingServiceModuleJNI.TomTomOnlineGeocodingService_swigGetDirectorObject(swigCPtr, this);
  }

  public long swigGetRawPtr() {
    return TomTomOnlineGeocodingServiceModuleJNI.TomTomOnlineGeocodingService_swigGetRawPtr(swigCPtr, this);
  }

}
