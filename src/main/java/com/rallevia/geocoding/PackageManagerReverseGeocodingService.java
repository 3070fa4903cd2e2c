/*
 * Wraps a native reverse-geocoding object built from a PackageManager, and forwards calls to
 * PackageManagerReverseGeocodingServiceModuleJNI with the address in swigCPtr. The PackageManager
 * constructor creates, owns and connects the native object, and swigCreatePolymorphicInstance
 * wraps addresses supplied by native code. delete and finalize free the native object only while
 * swigCMemOwn is set. Language is the one setting here, and calculateAddresses turns a
 * ReverseGeocodingRequest into a result vector.
 */
package com.rallevia.geocoding;

import com.rallevia.packagemanager.PackageManager;
import com.rallevia.utils.Log;

import java.io.IOException;

public class PackageManagerReverseGeocodingService extends ReverseGeocodingService {
  /**
   * Address of the wrapped native object, separate from the superclass's copy and reset to 0 by
   * delete.
   */
  private transient long swigCPtr;

  public PackageManagerReverseGeocodingService(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public PackageManagerReverseGeocodingService(PackageManager packageManager) {
    this(PackageManagerReverseGeocodingServiceModuleJNI.new_PackageManagerReverseGeocodingService(PackageManager.getCPtr(packageManager), packageManager), true);
    // Connects after the owning wrapper exists, so native lookups of this address return this
    // instance.
    PackageManagerReverseGeocodingServiceModuleJNI.PackageManagerReverseGeocodingService_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public static long getCPtr(PackageManagerReverseGeocodingService obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Returns null for a 0 address and the existing Java instance when the native object is already
   * connected to one. Otherwise it builds a new wrapper of the class the native side names, or
   * logs and returns null when that fails.
   */
  public static PackageManagerReverseGeocodingService swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
    if (cPtr == 0) {
      return null;
    }
    {
      Object swigDir = PackageManagerReverseGeocodingServiceModuleJNI.PackageManagerReverseGeocodingService_swigGetDirectorObject(cPtr, null);
      if (swigDir != null) {
        return (PackageManagerReverseGeocodingService)swigDir;
      }
    }
    String swigClassName = PackageManagerReverseGeocodingServiceModuleJNI.PackageManagerReverseGeocodingService_swigGetClassName(cPtr, null);
    try {
      Class<?> swigCls = Class.forName("com.rallevia.geocoding." + swigClassName);
      Class<?>[] swigParamTypes = { long.class, boolean.class };
      Object[] swigParams = { cPtr, cMemoryOwn };
      java.lang.reflect.Constructor<?> ctor = swigCls.getDeclaredConstructor(swigParamTypes);
      return (PackageManagerReverseGeocodingService)ctor.newInstance(swigParams);
    }
    catch (Exception ex) {
        Log.error("Carto Mobile SDK: Could not instantiate class: " + swigClassName + " error: " + ex.getMessage());
    }
    return null;
  }

  public GeocodingResultVector calculateAddresses(ReverseGeocodingRequest request) throws IOException {
    // The request is passed both as its native address and as the Java object. A subclass goes
    // through the Explicit entry so that its own override is not called back, and the result
    // vector owns its native data.
    return new GeocodingResultVector(getClass() == PackageManagerReverseGeocodingService.class ? PackageManagerReverseGeocodingServiceModuleJNI.PackageManagerReverseGeocodingService_calculateAddresses(swigCPtr, this, ReverseGeocodingRequest.getCPtr(request), request) : PackageManagerReverseGeocodingServiceModuleJNI.PackageManagerReverseGeocodingService_calculateAddressesSwigExplicitPackageManagerReverseGeocodingService(swigCPtr, this, ReverseGeocodingRequest.getCPtr(request), request), true);
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    // With ownership already cleared, delete only forgets the pointer.
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    // The Java flag and the native ownership are kept in step, so delete and finalize skip freeing
    // after this.
    PackageManagerReverseGeocodingServiceModuleJNI.PackageManagerReverseGeocodingService_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    // The Java flag and the native ownership change together, so delete and finalize free the
    // native object again after this.
    PackageManagerReverseGeocodingServiceModuleJNI.PackageManagerReverseGeocodingService_change_ownership(this, swigCPtr, true);
  }

  /**
   * Synchronized so that an explicit delete and finalize cannot both see a nonzero pointer and
   * free it twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PackageManagerReverseGeocodingServiceModuleJNI.delete_PackageManagerReverseGeocodingService(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  protected void finalize() {
    delete();
  }

  public String getLanguage() {
    // A subclass reads the language through the Explicit entry, which runs this class's native
    // getter directly.
    return getClass() == PackageManagerReverseGeocodingService.class ? PackageManagerReverseGeocodingServiceModuleJNI.PackageManagerReverseGeocodingService_getLanguage(swigCPtr, this) : PackageManagerReverseGeocodingServiceModuleJNI.PackageManagerReverseGeocodingService_getLanguageSwigExplicitPackageManagerReverseGeocodingService(swigCPtr, this);
  }

  public void setLanguage(String language) {
    // The language string goes to the native object unchanged, and a subclass reaches it through
    // the Explicit entry.
    if (getClass() == PackageManagerReverseGeocodingService.class) PackageManagerReverseGeocodingServiceModuleJNI.PackageManagerReverseGeocodingService_setLanguage(swigCPtr, this, language); else PackageManagerReverseGeocodingServiceModuleJNI.PackageManagerReverseGeocodingService_setLanguageSwigExplicitPackageManagerReverseGeocodingService(swigCPtr, this, language);
  }

  public String swigGetClassName() {
    return PackageManagerReverseGeocodingServiceModuleJNI.PackageManagerReverseGeocodingService_swigGetClassName(swigCPtr, this);
  }

  public Object swigGetDirectorObject() {
    return PackageManagerReverseGeocodingServiceModuleJNI.PackageManagerReverseGeocodingService_swigGetDirectorObject(swigCPtr, this);
  }

  public long swigGetRawPtr() {
    // Returns the pointer reported by the native side, not swigCPtr.
    return PackageManagerReverseGeocodingServiceModuleJNI.PackageManagerReverseGeocodingService_swigGetRawPtr(swigCPtr, this);
  }

}
