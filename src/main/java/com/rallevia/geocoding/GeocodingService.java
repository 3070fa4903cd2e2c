/*
 * Wraps a native geocoding service; the protected constructor means new instances come from
 * subclasses, and it creates the native object and then connects this instance to it.
 * calculateAddresses hands a GeocodingRequest to native code and returns the results as an owning
 * GeocodingResultVector. Autocomplete, maximum result count and language are settings read and
 * written through native calls on swigCPtr. swigCreatePolymorphicInstance maps a native pointer
 * back to the Java object tied to it or to a class in this package.
 */
package com.rallevia.geocoding;

import com.rallevia.utils.Log;

import java.io.IOException;

public class GeocodingService {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public GeocodingService(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  @SuppressWarnings("unused")
  public static long getCPtr(GeocodingService obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("unused")
  public static GeocodingService swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
    GeocodingService result = null;
    if (cPtr == 0) {
      return null;
    }
    // An attached Java object, such as a subclass instance, is returned as it is.
    Object swigDirectorObject = GeocodingServiceModuleJNI.GeocodingService_swigGetDirectorObject(cPtr, null);
    if (swigDirectorObject != null) {
      result = (GeocodingService)swigDirectorObject;
    }
    else {
      String swigClassName = GeocodingServiceModuleJNI.GeocodingService_swigGetClassName(cPtr, null);
      try {
        // Otherwise loads the named class from com.rallevia.geocoding and calls its (long,
        // boolean) constructor; any failure is logged and null results.
        Class<?> swigClass = Class.forName("com.rallevia.geocoding." + swigClassName);
        java.lang.reflect.Constructor<?> constructor = swigClass.getDeclaredConstructor(new Class<?>[] { long.class, boolean.class });
        result = (GeocodingService)constructor.newInstance(new Object[] { cPtr, cMemoryOwn });
      } catch (Exception ex) {
        Log.error("Carto Mobile SDK: Could not instantiate class: " + swigClassName + " error: " + ex.getMessage());
      }
    }
    return result;
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Owned pointers are freed once; the pointer is then zeroed so repeat calls do nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GeocodingServiceModuleJNI.delete_GeocodingService(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected GeocodingService() {
    this(GeocodingServiceModuleJNI.new_GeocodingService(), true);
    // Must follow this(...), which sets the swigCPtr and swigCMemOwn values read here.
    GeocodingServiceModuleJNI.GeocodingService_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public GeocodingResultVector calculateAddresses(GeocodingRequest request) throws IOException {
    // The returned vector owns its native memory and frees it through its own delete.
    return new GeocodingResultVector(GeocodingServiceModuleJNI.GeocodingService_calculateAddresses(swigCPtr, this, GeocodingRequest.getCPtr(request), request), true);
  }

  public boolean isAutocomplete() {
    return GeocodingServiceModuleJNI.GeocodingService_isAutocomplete(swigCPtr, this);
  }

  public void setAutocomplete(boolean autocomplete) {
    GeocodingServiceModuleJNI.GeocodingService_setAutocomplete(swigCPtr, this, autocomplete);
  }

  public int getMaxResults() {
    return GeocodingServiceModuleJNI.GeocodingService_getMaxResults(swigCPtr, this);
  }

  public void setMaxResults(int maxResults) {
    GeocodingServiceModuleJNI.GeocodingService_setMaxResults(swigCPtr, this, maxResults);
  }

  public void setLanguage(String language) {
    GeocodingServiceModuleJNI.GeocodingService_setLanguage(swigCPtr, this, language);
  }

  public String getLanguage() {
    return GeocodingServiceModuleJNI.GeocodingService_getLanguage(swigCPtr, this);
  }

  @SuppressWarnings("unused")
  protected void swigDirectorDisconnect() {
    // Ownership is dropped before delete, so the native object is not freed from here.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    // Both sides are updated, so the Java flag and native ownership agree.
    swigCMemOwn = false;
    GeocodingServiceModuleJNI.GeocodingService_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    GeocodingServiceModuleJNI.GeocodingService_change_ownership(this, swigCPtr, true);
  }

  public long swigGetRawPtr() {
    return GeocodingServiceModuleJNI.GeocodingService_swigGetRawPtr(swigCPtr, this);
  }

  public String swigGetClassName() {
    return GeocodingServiceModuleJNI.GeocodingService_swigGetClassName(swigCPtr, this);
  }

  public Object swigGetDirectorObject() {
    return GeocodingServiceModuleJNI.GeocodingService_swigGetDirectorObject(swigCPtr, this);
  }

}
