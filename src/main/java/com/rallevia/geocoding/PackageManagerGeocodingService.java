/*
 * Wraps a native forward-geocoding object built from a PackageManager, and forwards each call to
 * PackageManagerGeocodingServiceModuleJNI with the native address kept in swigCPtr. The
 * PackageManager constructor creates and owns the native object and links it back to this
 * instance, while swigCreatePolymorphicInstance instead wraps an address that native code hands
 * over. Language, result limit and autocomplete are held on the native side and read or written
 * through paired getters and setters, and calculateAddresses turns a GeocodingRequest into a
 * result vector. The inherited swigCMemOwn flag decides whether delete or finalize frees the
 * native object.
 */
package com.rallevia.geocoding;

import com.rallevia.packagemanager.PackageManager;
import com.rallevia.utils.Log;

import java.io.IOException;

public class PackageManagerGeocodingService extends GeocodingService {
  /**
   * Address of the wrapped native object, kept apart from the superclass's copy; delete sets it to
   * 0.
   */
  private transient long swigCPtr;

  public PackageManagerGeocodingService(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public PackageManagerGeocodingService(PackageManager packageManager) {
    this(PackageManagerGeocodingServiceModuleJNI.new_PackageManagerGeocodingService(PackageManager.getCPtr(packageManager), packageManager), true);
    // Connects only after the owning wrapper is built, so a later swigCreatePolymorphicInstance on
    // this address finds this same instance instead of making a new one.
    PackageManagerGeocodingServiceModuleJNI.PackageManagerGeocodingService_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public static long getCPtr(PackageManagerGeocodingService obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * A pointer of 0 gives null. A native object already linked to a Java instance returns that
   * instance, which keeps identity. Otherwise the class in com.rallevia.geocoding named by the native
   * side is built by reflection.
   */
  public static PackageManagerGeocodingService swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
    if (cPtr == 0) {
      return null;
    }
    {
      Object swigDir = PackageManagerGeocodingServiceModuleJNI.PackageManagerGeocodingService_swigGetDirectorObject(cPtr, null);
      if (swigDir != null) {
        return (PackageManagerGeocodingService)swigDir;
      }
    }
    String swigClassName = PackageManagerGeocodingServiceModuleJNI.PackageManagerGeocodingService_swigGetClassName(cPtr, null);
    try {
      // Reflection needs a class in this package with a (long, boolean) constructor; a missing
      // class, a missing constructor or a wrong type is caught below and logged, and the caller
      // gets null, the same result as for a 0 pointer.
      Class<?> swigCls = Class.forName("com.rallevia.geocoding." + swigClassName);
      Class<?>[] swigParamTypes = { long.class, boolean.class };
      Object[] swigParams = { cPtr, cMemoryOwn };
      java.lang.reflect.Constructor<?> ctor = swigCls.getDeclaredConstructor(swigParamTypes);
      return (PackageManagerGeocodingService)ctor.newInstance(swigParams);
    }
    catch (Exception ex) {
        Log.error("Carto Mobile SDK: Could not instantiate class: " + swigClassName + " error: " + ex.getMessage());
    }
    return null;
  }

  public GeocodingResultVector calculateAddresses(GeocodingRequest request) throws IOException {
    // The exact-class test picks the plain native call for this class itself and the Explicit
    // entry for subclasses, which runs this class's native implementation directly, so an override
    // calling super does not recurse. The returned vector is built with ownership true.
    return new GeocodingResultVector(getClass() == PackageManagerGeocodingService.class ? PackageManagerGeocodingServiceModuleJNI.PackageManagerGeocodingService_calculateAddresses(swigCPtr, this, GeocodingRequest.getCPtr(request), request) : PackageManagerGeocodingServiceModuleJNI.PackageManagerGeocodingService_calculateAddressesSwigExplicitPackageManagerGeocodingService(swigCPtr, this, GeocodingRequest.getCPtr(request), request), true);
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    // Ownership was cleared just above, so this delete zeroes the pointer without freeing the
    // native object.
    delete();
  }

  public void swigReleaseOwnership() {
    // Changes the Java flag and the native ownership together; after release, delete and finalize
    // leave the native object alone.
    swigCMemOwn = false;
    PackageManagerGeocodingServiceModuleJNI.PackageManagerGeocodingService_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    // After this, delete and finalize will free the native object again.
    swigCMemOwn = true;
    PackageManagerGeocodingServiceModuleJNI.PackageManagerGeocodingService_change_ownership(this, swigCPtr, true);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The flag is cleared before the native delete, so the object is freed at most once even
        // if delete is reached again.
        swigCMemOwn = false;
        PackageManagerGeocodingServiceModuleJNI.delete_PackageManagerGeocodingService(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  protected void finalize() {
    // Lets garbage collection free an owned native object; when delete already ran, the zero
    // pointer makes this call free nothing more.
    delete();
  }

  public String getLanguage() {
    return getClass() == PackageManagerGeocodingService.class ? PackageManagerGeocodingServiceModuleJNI.PackageManagerGeocodingService_getLanguage(swigCPtr, this) : PackageManagerGeocodingServiceModuleJNI.PackageManagerGeocodingService_getLanguageSwigExplicitPackageManagerGeocodingService(swigCPtr, this);
  }

  public int getMaxResults() {
    // Uses the same exact-class dispatch as calculateAddresses, so a subclass reaches this class's
    // own native getter through the Explicit entry.
    return getClass() == PackageManagerGeocodingService.class ? PackageManagerGeocodingServiceModuleJNI.PackageManagerGeocodingService_getMaxResults(swigCPtr, this) : PackageManagerGeocodingServiceModuleJNI.PackageManagerGeocodingService_getMaxResultsSwigExplicitPackageManagerGeocodingService(swigCPtr, this);
  }

  public boolean isAutocomplete() {
    return getClass() == PackageManagerGeocodingService.class ? PackageManagerGeocodingServiceModuleJNI.PackageManagerGeocodingService_isAutocomplete(swigCPtr, this) : PackageManagerGeocodingServiceModuleJNI.PackageManagerGeocodingService_isAutocompleteSwigExplicitPackageManagerGeocodingService(swigCPtr, this);
  }

  public void setAutocomplete(boolean autocomplete) {
    if (getClass() == PackageManagerGeocodingService.class) PackageManagerGeocodingServiceModuleJNI.PackageManagerGeocodingService_setAutocomplete(swigCPtr, this, autocomplete); else PackageManagerGeocodingServiceModuleJNI.PackageManagerGeocodingService_setAutocompleteSwigExplicitPackageManagerGeocodingService(swigCPtr, this, autocomplete);
  }

  public void setLanguage(String language) {
    if (getClass() == PackageManagerGeocodingService.class) PackageManagerGeocodingServiceModuleJNI.PackageManagerGeocodingService_setLanguage(swigCPtr, this, language); else PackageManagerGeocodingServiceModuleJNI.PackageManagerGeocodingService_setLanguageSwigExplicitPackageManagerGeocodingService(swigCPtr, this, language);
  }

  public void setMaxResults(int maxResults) {
    // No range check happens on the Java side, so a count such as 0 or a negative number goes to
    // the native object unchanged.
    if (getClass() == PackageManagerGeocodingService.class) PackageManagerGeocodingServiceModuleJNI.PackageManagerGeocodingService_setMaxResults(swigCPtr, this, maxResults); else PackageManagerGeocodingServiceModuleJNI.PackageManagerGeocodingService_setMaxResultsSwigExplicitPackageManagerGeocodingService(swigCPtr, this, maxResults);
  }

  public String swigGetClassName() {
    return PackageManagerGeocodingServiceModuleJNI.PackageManagerGeocodingService_swigGetClassName(swigCPtr, this);
  }

  public Object swigGetDirectorObject() {
    return PackageManagerGeocodingServiceModuleJNI.PackageManagerGeocodingService_swigGetDirectorObject(swigCPtr, this);
  }

  public long swigGetRawPtr() {
    // Asks the native side for its pointer instead of returning swigCPtr.
    return PackageManagerGeocodingServiceModuleJNI.PackageManagerGeocodingService_swigGetRawPtr(swigCPtr, this);
  }

}
