/*
 * Wraps a native routing service that takes its data from a PackageManager, with the same call
 * shape as the offline service: calculateRoute, matchRoute and the profile getter and setter go
 * through the JNI module using the raw address. The constructor connects the object as a director,
 * so native virtual calls reach Java overrides, and each method's getClass test selects the native
 * class's own code for subclasses. The class keeps its own address copy next to RoutingService's.
 * delete releases the native object at most once when owned, and then always calls the base
 * delete.
 */
package com.rallevia.routing;

import com.rallevia.packagemanager.PackageManager;
import com.rallevia.utils.Log;

import java.io.IOException;

public class PackageManagerRoutingService extends RoutingService {

  private transient long swigCPtr;

  public PackageManagerRoutingService(long cPtr, boolean cMemoryOwn)
  {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PackageManagerRoutingService obj)
  {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Returns null for address 0. Otherwise it reuses the Java object already linked to the native
   * object, or builds a wrapper for the native class by reflection.
   */
  public static PackageManagerRoutingService swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn)
  {
    if (cPtr == 0) { return null; }
    // A non-null director object means a Java object already stands for this native object, so
    // that object is returned as is.
    RoutingService swigRet = (RoutingService)PackageManagerRoutingServiceModuleJNI.PackageManagerRoutingService_swigGetDirectorObject(cPtr, null);
    if (swigRet != null)
      return (PackageManagerRoutingService)swigRet;
    String swigClassName = PackageManagerRoutingServiceModuleJNI.PackageManagerRoutingService_swigGetClassName(cPtr, null);
    final String swigPackagePrefix = "com.rallevia.routing.";
    // The native class name must match a class in com.rallevia.routing that has a (long, boolean)
    // constructor.
    String className = swigPackagePrefix + swigClassName;
    try {
      Class<?> targetClass = Class.forName(className);
      Class<?>[] swigConstructorTypes = new Class<?>[] {long.class, boolean.class};
      Object[] swigConstructorArgs = new Object[] {cPtr, Boolean.valueOf(cMemoryOwn)};
      java.lang.reflect.Constructor<?> constructor = targetClass.getDeclaredConstructor(swigConstructorTypes);
      return (PackageManagerRoutingService)constructor.newInstance(swigConstructorArgs);
    } catch (Exception swigException) {
      // Failures are logged rather than thrown, and the caller gets null.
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
        // Ownership is cleared before the free and the address is zeroed after it, so repeated
        // delete or finalize calls free the native object at most once.
        swigCMemOwn = false;
        PackageManagerRoutingServiceModuleJNI.delete_PackageManagerRoutingService(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  protected void finalize() {
    delete();
  }

  public PackageManagerRoutingService(PackageManager packageManager)
  {
    // Both the manager's address and the manager itself are passed, and the new native object is
    // owned by this wrapper.
    this(PackageManagerRoutingServiceModuleJNI.new_PackageManagerRoutingService(PackageManager.getCPtr(packageManager), packageManager), true);
    // This must follow the this(...) call, because it needs the address and ownership flag that
    // call stored.
    PackageManagerRoutingServiceModuleJNI.PackageManagerRoutingService_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public RoutingResult calculateRoute(RoutingRequest request) throws IOException
  {
    // On the exact class, this makes a normal virtual native call. On a subclass, it uses the
    // explicit variant, so an override that calls super.calculateRoute runs the native code
    // instead of bouncing back through the director into itself. Address 0 gives null.
    long cPtr = (getClass() == PackageManagerRoutingService.class ? PackageManagerRoutingServiceModuleJNI.PackageManagerRoutingService_calculateRoute(swigCPtr, this, RoutingRequest.getCPtr(request), request) : PackageManagerRoutingServiceModuleJNI.PackageManagerRoutingService_calculateRouteSwigExplicitPackageManagerRoutingService(swigCPtr, this, RoutingRequest.getCPtr(request), request));
    return (cPtr == 0) ? null : new RoutingResult(cPtr, true);
  }

  public String getProfile()
  {
    return (getClass() == PackageManagerRoutingService.class ? PackageManagerRoutingServiceModuleJNI.PackageManagerRoutingService_getProfile(swigCPtr, this) : PackageManagerRoutingServiceModuleJNI.PackageManagerRoutingService_getProfileSwigExplicitPackageManagerRoutingService(swigCPtr, this));
  }

  public RouteMatchingResult matchRoute(RouteMatchingRequest request) throws IOException
  {
    long cPtr = (getClass() == PackageManagerRoutingService.class ? PackageManagerRoutingServiceModuleJNI.PackageManagerRoutingService_matchRoute(swigCPtr, this, RouteMatchingRequest.getCPtr(request), request) : PackageManagerRoutingServiceModuleJNI.PackageManagerRoutingService_matchRouteSwigExplicitPackageManagerRoutingService(swigCPtr, this, RouteMatchingRequest.getCPtr(request), request));
    // The match result is wrapped as owner of its native object, and address 0 yields null.
    return (cPtr == 0) ? null : new RouteMatchingResult(cPtr, true);
  }

  public void setProfile(String profileName)
  {
    // The same class test as above lets a subclass's setProfile call super without recursing
    // through the director.
    if (getClass() == PackageManagerRoutingService.class)
      PackageManagerRoutingServiceModuleJNI.PackageManagerRoutingService_setProfile(swigCPtr, this, profileName);
    else
      PackageManagerRoutingServiceModuleJNI.PackageManagerRoutingService_setProfileSwigExplicitPackageManagerRoutingService(swigCPtr, this, profileName);
  }

  protected void swigDirectorDisconnect() {
    // Dropping ownership means delete only forgets the address and leaves the native object alive.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    // Both the Java flag and the native side are updated, so they agree on which side frees the
    // object.
    PackageManagerRoutingServiceModuleJNI.PackageManagerRoutingService_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    PackageManagerRoutingServiceModuleJNI.PackageManagerRoutingService_change_ownership(this, swigCPtr, true);
  }

  public String swigGetClassName() {
    return PackageManagerRoutingServiceModuleJNI.PackageManagerRoutingService_swigGetClassName(swigCPtr, this);
  }

  public Object swigGetDirectorObject() {
    return PackageManagerRoutingServiceModuleJNI.PackageManagerRoutingService_swigGetDirectorObject(swigCPtr, this);
  }

  public long swigGetRawPtr() {
    return PackageManagerRoutingServiceModuleJNI.PackageManagerRoutingService_swigGetRawPtr(swigCPtr, this);
  }

}
