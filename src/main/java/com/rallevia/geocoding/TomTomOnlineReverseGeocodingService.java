/*
 * Wraps a native reverse geocoding service behind a native pointer, with instance methods
 * forwarding to the JNI module together with the wrapper. The API-key constructor creates an owned
 * native object and connects it to this Java instance for callbacks. Language and address lookups
 * route subclasses to explicit base entries, while the service URL always uses the plain entry.
 * delete and the ownership methods keep the Java flag and native ownership consistent.
 */
package com.rallevia.geocoding;

import com.rallevia.utils.Log;

import java.io.IOException;
import java.lang.reflect.Constructor;

public class TomTomOnlineReverseGeocodingService extends ReverseGeocodingService {
  /**
   * Pointer to the native object; it is reset to 0 by delete and excluded from serialization.
   */
  private transient long swigCPtr;

  public TomTomOnlineReverseGeocodingService(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public TomTomOnlineReverseGeocodingService(String apiKey) {
    this(TomTomOnlineReverseGeocodingServiceModuleJNI.new_TomTomOnlineReverseGeocodingService(apiKey), true);
    // Connecting only after the native object is created lets native virtual calls reach this
    // instance, and any subclass overrides on it.
    TomTomOnlineReverseGeocodingServiceModuleJNI.TomTomOnlineReverseGeocodingService_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public static long getCPtr(TomTomOnlineReverseGeocodingService obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public static TomTomOnlineReverseGeocodingService swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
    TomTomOnlineReverseGeocodingService result = null;
    // A zero pointer yields no wrapper at all.
    if (cPtr == 0) {
      return null;
    }
    // if input object has director, return director object instead
    Object directorObject = TomTomOnlineReverseGeocodingServiceModuleJNI.TomTomOnlineReverseGeocodingService_swigGetDirectorObject(cPtr, null);
    // A native object already tied to a Java instance is returned as that instance, not rewrapped.
    if (directorObject != null) {
      return (TomTomOnlineReverseGeocodingService)directorObject;
    }
    String className = TomTomOnlineReverseGeocodingServiceModuleJNI.TomTomOnlineReverseGeocodingService_swigGetClassName(cPtr, null);
    try {
      @SuppressWarnings("rawtypes")
      Class cls = Class.forName("com.rallevia.geocoding." + className);
      @SuppressWarnings({ "unchecked", "rawtypes" })
      Constructor constructor = cls.getDeclaredConstructor(new Class[] { long.class, boolean.class });
      result = (TomTomOnlineReverseGeocodingService)constructor.newInstance(new Object[] { cPtr, cMemoryOwn });
    }
    catch (Exception e) {
      // Failures are logged and result stays null.
      Log.error("Carto Mobile SDK: Could not instantiate class: " + className + " error: " + e.getMessage());      
    }
    return result;
  }

  public GeocodingResultVector calculateAddresses(ReverseGeocodingRequest request) throws IOException {
    // The result vector takes ownership of the native list. Subclasses go through the explicit
    // entry so the base implementation runs rather than their own override.
    return new GeocodingResultVector(((getClass() == TomTomOnlineReverseGeocodingService.class) ? TomTomOnlineReverseGeocodingServiceModuleJNI.TomTomOnlineReverseGeocodingService_calculateAddresses(swigCPtr, this, ReverseGeocodingRequest.getCPtr(request), request) : TomTomOnlineReverseGeocodingServiceModuleJNI.TomTomOnlineReverseGeocodingService_calculateAddressesSwigExplicitTomTomOnlineReverseGeocodingService(swigCPtr, this, ReverseGeocodingRequest.getCPtr(request), request)), true);
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Only an owning wrapper frees native memory, and the flag is cleared first so repeated
      // calls stay harmless.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TomTomOnlineReverseGeocodingServiceModuleJNI.delete_TomTomOnlineReverseGeocodingService(swigCPtr);
      }
      swigCPtr = 0;
    }
    // This also clears the pointer held by the base class.
    super.delete();
  }

  public String getCustomServiceURL() {
    return TomTomOnlineReverseGeocodingServiceModuleJNI.TomTomOnlineReverseGeocodingService_getCustomServiceURL(swigCPtr, this);
  }

  public String getLanguage() {
    // For a subclass, the explicit entry returns the base value rather than calling back into the
    // override.
    return (getClass() == TomTomOnlineReverseGeocodingService.class) ? TomTomOnlineReverseGeocodingServiceModuleJNI.TomTomOnlineReverseGeocodingService_getLanguage(swigCPtr, this) : TomTomOnlineReverseGeocodingServiceModuleJNI.TomTomOnlineReverseGeocodingService_getLanguageSwigExplicitTomTomOnlineReverseGeocodingService(swigCPtr, this);
  }

  public void setCustomServiceURL(String customServiceURL) {
    TomTomOnlineReverseGeocodingServiceModuleJNI.TomTomOnlineReverseGeocodingService_setCustomServiceURL(swigCPtr, this, customServiceURL);
  }

  public void setLanguage(String language) {
    if (getClass() == TomTomOnlineReverseGeocodingService.class) TomTomOnlineReverseGeocodingServiceModuleJNI.TomTomOnlineReverseGeocodingService_setLanguage(swigCPtr, this, language); else TomTomOnlineReverseGeocodingServiceModuleJNI.TomTomOnlineReverseGeocodingService_setLanguageSwigExplicitTomTomOnlineReverseGeocodingService(swigCPtr, this, language);
  }

  protected void swigDirectorDisconnect() {
    // Without clearing ownership, delete would free a native object that is being disconnected
    // from the native side.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    // This wrapper stops freeing the object, and the native side is told the same.
    TomTomOnlineReverseGeocodingServiceModuleJNI.TomTomOnlineReverseGeocodingService_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    TomTomOnlineReverseGeocodingServiceModuleJNI.TomTomOnlineReverseGeocodingService_change_ownership(this, swigCPtr, true);
  }

  public String swigGetClassName() {
    return TomTomOnlineReverseGeocodingServiceModuleJNI.TomTomOnlineReverseGeocodingService_swigGetClassName(swigCPtr, this);
  }

  public Object swigGetDirectorObject() {
    return TomTomOnlineReverseGeocodingServiceModuleJNI.TomTomOnlineReverseGeocodingService_swigGetDirectorObject(swigCPtr, this);
  }

  public long swigGetRawPtr() {
    return TomTomOnlineReverseGeocodingServiceModuleJNI.TomTomOnlineReverseGeocodingService_swigGetRawPtr(swigCPtr, this);
  }

}
