/*
 * Wraps a native offline routing engine opened from a package path, and exposes route calculation,
 * route matching and a selectable profile. Each call goes through the JNI module with the raw
 * address. The constructor connects the object as a director, so native virtual calls can come
 * back to Java overrides, and the getClass test in each method picks the native class's own code
 * when a subclass is involved. The class keeps its own address field next to RoutingService's, and
 * delete clears this copy before delegating to the base class.
 */
package com.rallevia.routing;

import com.rallevia.utils.Log;

import java.io.IOException;

public class OSRMOfflineRoutingService extends RoutingService {

  private transient long swigCPtr;

  public OSRMOfflineRoutingService(long cPtr, boolean cMemoryOwn)
  {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(OSRMOfflineRoutingService obj)
  {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public static OSRMOfflineRoutingService swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn)
  {
    if (cPtr == 0) { return null; }
    // A non-null result means the native object is already tied to a Java object, so that object
    // is returned instead of a second wrapper.
    RoutingService swigRet = (RoutingService)OSRMOfflineRoutingServiceModuleJNI.OSRMOfflineRoutingService_swigGetDirectorObject(cPtr, null);
    if (swigRet != null)
      return (OSRMOfflineRoutingService)swigRet;
    String swigClassName = OSRMOfflineRoutingServiceModuleJNI.OSRMOfflineRoutingService_swigGetClassName(cPtr, null);
    final String swigPackagePrefix = "com.rallevia.routing.";
    // For example, a native class name of OSRMOfflineRoutingService becomes
    // com.rallevia.routing.OSRMOfflineRoutingService, which must offer a (long, boolean)
    // constructor.
    String className = swigPackagePrefix + swigClassName;
    try {
      Class<?> targetClass = Class.forName(className);
      Class<?>[] swigConstructorTypes = new Class<?>[] {long.class, boolean.class};
      Object[] swigConstructorArgs = new Object[] {cPtr, Boolean.valueOf(cMemoryOwn)};
      java.lang.reflect.Constructor<?> constructor = targetClass.getDeclaredConstructor(swigConstructorTypes);
      return (OSRMOfflineRoutingService)constructor.newInstance(swigConstructorArgs);
    } catch (Exception swigException) {
      Log.error("Carto Mobile SDK: Could not instantiate class: " + swigClassName + " error: " + swigException.getMessage());
    }
    return null;
  }

  public synchronized void delete()
  {
    if (swigCPtr != 0)
    {
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        OSRMOfflineRoutingServiceModuleJNI.delete_OSRMOfflineRoutingService(swigCPtr);
      }
      swigCPtr = 0;
    }
    // The base class's delete runs every time, even when this object's address was already 0.
    super.delete();
  }

  protected void finalize() {
    delete();
  }

  public OSRMOfflineRoutingService(String packagePath) throws IOException
  {
    this(OSRMOfflineRoutingServiceModuleJNI.new_OSRMOfflineRoutingService(packagePath), true);
    // Links the new native object to this Java object so that native calls to its virtual methods
    // reach Java overrides. The last argument passes true for the weak_global flag.
    OSRMOfflineRoutingServiceModuleJNI.OSRMOfflineRoutingService_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public RoutingResult calculateRoute(RoutingRequest request) throws IOException
  {
    // A plain native call dispatches virtually and could come back through the director to a
    // subclass override. For subclasses, the explicit variant therefore runs the native class's
    // own code, which lets an override call super without looping. A 0 result becomes null;
    // otherwise the new RoutingResult owns the native result.
    long cPtr = (getClass() == OSRMOfflineRoutingService.class ? OSRMOfflineRoutingServiceModuleJNI.OSRMOfflineRoutingService_calculateRoute(swigCPtr, this, RoutingRequest.getCPtr(request), request) : OSRMOfflineRoutingServiceModuleJNI.OSRMOfflineRoutingService_calculateRouteSwigExplicitOSRMOfflineRoutingService(swigCPtr, this, RoutingRequest.getCPtr(request), request));
    return (cPtr == 0) ? null : new RoutingResult(cPtr, true);
  }

  public String getProfile()
  {
    return (getClass() == OSRMOfflineRoutingService.class ? OSRMOfflineRoutingServiceModuleJNI.OSRMOfflineRoutingService_getProfile(swigCPtr, this) : OSRMOfflineRoutingServiceModuleJNI.OSRMOfflineRoutingService_getProfileSwigExplicitOSRMOfflineRoutingService(swigCPtr, this));
  }

  public RouteMatchingResult matchRoute(RouteMatchingRequest request) throws IOException
  {
    long cPtr = (getClass() == OSRMOfflineRoutingService.class ? OSRMOfflineRoutingServiceModuleJNI.OSRMOfflineRoutingService_matchRoute(swigCPtr, this, RouteMatchingRequest.getCPtr(request), request) : OSRMOfflineRoutingServiceModuleJNI.OSRMOfflineRoutingService_matchRouteSwigExplicitOSRMOfflineRoutingService(swigCPtr, this, RouteMatchingRequest.getCPtr(request), request));
    return (cPtr == 0) ? null : new RouteMatchingResult(cPtr, true);
  }

  public void setProfile(String profileName)
  {
    if (getClass() == OSRMOfflineRoutingService.class)
      OSRMOfflineRoutingServiceModuleJNI.OSRMOfflineRoutingService_setProfile(swigCPtr, this, profileName);
    else
      OSRMOfflineRoutingServiceModuleJNI.OSRMOfflineRoutingService_setProfileSwigExplicitOSRMOfflineRoutingService(swigCPtr, this, profileName);
  }

  protected void swigDirectorDisconnect() {
    // Clearing ownership first makes delete drop the address without freeing the native object.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    // The native side is told as well, so Java and native code agree on which side frees the
    // object.
    OSRMOfflineRoutingServiceModuleJNI.OSRMOfflineRoutingService_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    OSRMOfflineRoutingServiceModuleJNI.OSRMOfflineRoutingService_change_ownership(this, swigCPtr, true);
  }

  public String swigGetClassName() {
    return OSRMOfflineRoutingServiceModuleJNI.OSRMOfflineRoutingService_swigGetClassName(swigCPtr, this);
  }

  public Object swigGetDirectorObject() {
    return OSRMOfflineRoutingServiceModuleJNI.OSRMOfflineRoutingService_swigGetDirectorObject(swigCPtr, this);
  }

  public long swigGetRawPtr() {
    return OSRMOfflineRoutingServiceModuleJNI.OSRMOfflineRoutingService_swigGetRawPtr(swigCPtr, this);
  }

}
