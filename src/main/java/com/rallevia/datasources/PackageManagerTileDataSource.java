/*
 * Wraps a native tile source built over a PackageManager as a TileDataSource. Construction creates
 * the native object first and then connects this Java object to it; loadTile and getPackageManager
 * pass swigCPtr down and wrap native results in new owning Java objects. delete frees the native
 * object at most once and is also called from finalize.
 */
package com.rallevia.datasources;

import com.rallevia.core.MapTile;
import com.rallevia.datasources.components.TileData;
import com.rallevia.packagemanager.PackageManager;
import com.rallevia.utils.Log;

public class PackageManagerTileDataSource extends TileDataSource {
  private transient long swigCPtr;

  public PackageManagerTileDataSource(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public PackageManagerTileDataSource(PackageManager packageManager) {
    this(PackageManagerTileDataSourceModuleJNI.new_PackageManagerTileDataSource(PackageManager.getCPtr(packageManager), packageManager), true);
    // Needs swigCPtr already set by this(...), so it must stay after that call.
    PackageManagerTileDataSourceModuleJNI.PackageManagerTileDataSource_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  @SuppressWarnings("unused")
  public static long getCPtr(PackageManagerTileDataSource obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("unused")
  public static PackageManagerTileDataSource swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
    PackageManagerTileDataSource result = null;
    if (cPtr == 0) {
      return null;
    }
    // Returns the Java object already linked to this native pointer, if there is one, rather than
    // making a second wrapper.
    Object swigDirectorObject = PackageManagerTileDataSourceModuleJNI.PackageManagerTileDataSource_swigGetDirectorObject(cPtr, null);
    if (swigDirectorObject != null) {
      result = (PackageManagerTileDataSource)swigDirectorObject;
    }
    else {
      String swigClassName = PackageManagerTileDataSourceModuleJNI.PackageManagerTileDataSource_swigGetClassName(cPtr, null);
      try {
        // Else the native class name selects a class in this package, built through its (long,
        // boolean) constructor; on any exception the error is logged and null is returned.
        Class<?> swigClass = Class.forName("com.rallevia.datasources." + swigClassName);
        java.lang.reflect.Constructor<?> constructor = swigClass.getDeclaredConstructor(new Class<?>[] { long.class, boolean.class });
        result = (PackageManagerTileDataSource)constructor.newInstance(new Object[] { cPtr, cMemoryOwn });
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

  @Override
  public synchronized void delete() {
    // Pointer and flag are cleared, so a second call, such as from finalize after an explicit
    // delete, does nothing here.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PackageManagerTileDataSourceModuleJNI.delete_PackageManagerTileDataSource(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public PackageManager getPackageManager() {
    long cPtr = PackageManagerTileDataSourceModuleJNI.PackageManagerTileDataSource_getPackageManager(swigCPtr, this);
    // 0 gives null; otherwise the pointer is resolved through
    // PackageManager.swigCreatePolymorphicInstance with ownership passed on.
    return (cPtr == 0) ? null : PackageManager.swigCreatePolymorphicInstance(cPtr, true);
  }

  @Override
  public TileData loadTile(MapTile mapTile) {
    // Picks the plain native entry for an exact PackageManagerTileDataSource and the explicit one
    // for Java subclasses; a 0 result becomes null.
    long cPtr = (getClass() == PackageManagerTileDataSource.class) ? PackageManagerTileDataSourceModuleJNI.PackageManagerTileDataSource_loadTile(swigCPtr, this, MapTile.getCPtr(mapTile), mapTile) : PackageManagerTileDataSourceModuleJNI.PackageManagerTileDataSource_loadTileSwigExplicitPackageManagerTileDataSource(swigCPtr, this, MapTile.getCPtr(mapTile), mapTile);
    return (cPtr == 0) ? null : new TileData(cPtr, true);
  }

  @Override
  @SuppressWarnings("unused")
  protected void swigDirectorDisconnect() {
    // Clearing ownership first means delete drops the pointer without freeing the native object.
    swigCMemOwn = false;
    delete();
  }

  @Override
  public String swigGetClassName() {
    return PackageManagerTileDataSourceModuleJNI.PackageManagerTileDataSource_swigGetClassName(swigCPtr, this);
  }

  @Override
  public Object swigGetDirectorObject() {
    return PackageManagerTileDataSourceModuleJNI.PackageManagerTileDataSource_swigGetDirectorObject(swigCPtr, this);
  }

  @Override
  public long swigGetRawPtr() {
    return PackageManagerTileDataSourceModuleJNI.PackageManagerTileDataSource_swigGetRawPtr(swigCPtr, this);
  }

  @Override
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    PackageManagerTileDataSourceModuleJNI.PackageManagerTileDataSource_change_ownership(this, swigCPtr, false);
  }

  @Override
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    PackageManagerTileDataSourceModuleJNI.PackageManagerTileDataSource_change_ownership(this, swigCPtr, true);
  }

}
