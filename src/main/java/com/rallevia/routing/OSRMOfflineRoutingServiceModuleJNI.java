/*
 * Declares the native entry points for the offline routing service and the static callbacks that
 * lead from native code into the Java object's possibly overridden methods. Each instance call
 * takes the raw address plus the wrapper, and passing the wrapper keeps it reachable while the
 * call runs. The SwigExplicit variants run the native class's own implementation rather than
 * dispatching virtually.
 */
package com.rallevia.routing;

import java.io.IOException;

public class OSRMOfflineRoutingServiceModuleJNI {
   
  static {
    // Runs once when the class is first initialized, before any static method here, native or not,
    // can be called.
    swig_module_init();
  }
  public final static native long OSRMOfflineRoutingService_SWIGSmartPtrUpcast(long jarg1);
  /**
   * Declared to throw IOException, so a failed native construction surfaces as a checked exception
   * to the constructor.
   */
  public final static native long new_OSRMOfflineRoutingService(String jarg1) throws IOException;
  public final static native void delete_OSRMOfflineRoutingService(long jarg1);
  public final static native void OSRMOfflineRoutingService_director_connect(OSRMOfflineRoutingService obj, long cptr, boolean mem_owner, boolean weak_global);
  public final static native long OSRMOfflineRoutingService_calculateRoute(long jarg1, OSRMOfflineRoutingService jarg1_, long jarg2, RoutingRequest jarg2_) throws IOException;
  public final static native long OSRMOfflineRoutingService_calculateRouteSwigExplicitOSRMOfflineRoutingService(long jarg1, OSRMOfflineRoutingService jarg1_, long jarg2, RoutingRequest jarg2_) throws IOException;
  public final static native String OSRMOfflineRoutingService_getProfile(long jarg1, OSRMOfflineRoutingService jarg1_);
  public final static native String OSRMOfflineRoutingService_getProfileSwigExplicitOSRMOfflineRoutingService(long jarg1, OSRMOfflineRoutingService jarg1_);
  public final static native long OSRMOfflineRoutingService_matchRoute(long jarg1, OSRMOfflineRoutingService jarg1_, long jarg2, RouteMatchingRequest jarg2_) throws IOException;
  public final static native long OSRMOfflineRoutingService_matchRouteSwigExplicitOSRMOfflineRoutingService(long jarg1, OSRMOfflineRoutingService jarg1_, long jarg2, RouteMatchingRequest jarg2_) throws IOException;
  public final static native void OSRMOfflineRoutingService_setProfile(long jarg1, OSRMOfflineRoutingService jarg1_, String jarg2);
  public final static native void OSRMOfflineRoutingService_setProfileSwigExplicitOSRMOfflineRoutingService(long jarg1, OSRMOfflineRoutingService jarg1_, String jarg2);
  public final static native void OSRMOfflineRoutingService_change_ownership(OSRMOfflineRoutingService obj, long cptr, boolean take_or_release);
  public final static native String OSRMOfflineRoutingService_swigGetClassName(long jarg1, OSRMOfflineRoutingService jarg1_);
  public final static native Object OSRMOfflineRoutingService_swigGetDirectorObject(long jarg1, OSRMOfflineRoutingService jarg1_);
  public final static native long OSRMOfflineRoutingService_swigGetRawPtr(long jarg1, OSRMOfflineRoutingService jarg1_);

  public static long SwigDirector_OSRMOfflineRoutingService_calculateRoute(OSRMOfflineRoutingService self, long jrequest) throws IOException {
    // Wraps the native request as owner, calls the Java calculateRoute, which a subclass may
    // override, and hands back the address of the returned result's native object.
    return RoutingResult.getCPtr(self.calculateRoute(new RoutingRequest(jrequest, true)));
  }

  /**
   * Forwards to getProfile, so a Java override decides the profile name reported to native code.
   */
  public static String SwigDirector_OSRMOfflineRoutingService_getProfile(OSRMOfflineRoutingService self) {
    return self.getProfile();
  }

  public static long SwigDirector_OSRMOfflineRoutingService_matchRoute(OSRMOfflineRoutingService self, long jrequest) throws IOException {
    // Matching follows the same pattern: the request wrapper owns its native object, and the
    // result's address is returned.
    return RouteMatchingResult.getCPtr(self.matchRoute(new RouteMatchingRequest(jrequest, true)));
  }

  public static void SwigDirector_OSRMOfflineRoutingService_setProfile(OSRMOfflineRoutingService self, String profileName) {
    self.setProfile(profileName);
  }

  private final static native void swig_module_init();
}
