/*
 * Exposes a native MBTiles tile source as a TileDataSource, keeping the native pointer in swigCPtr
 * and ownership in the inherited swigCMemOwn flag. The file-path constructors create the native
 * object and then connect this Java object to it; loadTile, getDataExtent and getMetaData pass the
 * pointer down and wrap each result in a new owning Java object. delete frees the native object at
 * most once and also runs from finalize.
 */
package com.rallevia.datasources;

import com.rallevia.core.MapBounds;
import com.rallevia.core.MapTile;
import com.rallevia.core.StringMap;
import com.rallevia.datasources.components.TileData;
import com.rallevia.utils.Log;

import java.io.IOException;

public class MBTilesTileDataSource extends TileDataSource {
  private transient long swigCPtr;

  public MBTilesTileDataSource(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public MBTilesTileDataSource(int minZoom, int maxZoom, String filePath) throws IOException {
    this(MBTilesTileDataSourceModuleJNI.new_MBTilesTileDataSource__SWIG_1(minZoom, maxZoom, filePath), true);
    // Runs after this(...) has stored the new pointer, because the connect call reads swigCPtr and
    // swigCMemOwn.
    MBTilesTileDataSourceModuleJNI.MBTilesTileDataSource_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public MBTilesTileDataSource(String filePath) throws IOException {
    this(MBTilesTileDataSourceModuleJNI.new_MBTilesTileDataSource__SWIG_0(filePath), true);
    MBTilesTileDataSourceModuleJNI.MBTilesTileDataSource_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public MBTilesTileDataSource(int minZoom, int maxZoom, String filePath, MBTilesScheme scheme) throws IOException {
    // The scheme travels as its integer code; a null scheme throws NullPointerException in Java
    // before any native object is made.
    this(MBTilesTileDataSourceModuleJNI.new_MBTilesTileDataSource__SWIG_2(minZoom, maxZoom, filePath, scheme.swigValue()), true);
    MBTilesTileDataSourceModuleJNI.MBTilesTileDataSource_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  @SuppressWarnings("unused")
  public static long getCPtr(MBTilesTileDataSource obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("unused")
  public static MBTilesTileDataSource swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
    MBTilesTileDataSource result = null;
    if (cPtr == 0) {
      return null;
    }
    // When the native object is already tied to a Java instance, that same instance is returned,
    // so a Java subclass and its state are kept.
    Object swigDirectorObject = MBTilesTileDataSourceModuleJNI.MBTilesTileDataSource_swigGetDirectorObject(cPtr, null);
    if (swigDirectorObject != null) {
      result = (MBTilesTileDataSource)swigDirectorObject;
    }
    else {
      String swigClassName = MBTilesTileDataSourceModuleJNI.MBTilesTileDataSource_swigGetClassName(cPtr, null);
      try {
        // Otherwise the class named by the native side is loaded from this package and built
        // through its (long, boolean) constructor; any failure is logged and null is returned.
        Class<?> swigClass = Class.forName("com.rallevia.datasources." + swigClassName);
        java.lang.reflect.Constructor<?> constructor = swigClass.getDeclaredConstructor(new Class<?>[] { long.class, boolean.class });
        result = (MBTilesTileDataSource)constructor.newInstance(new Object[] { cPtr, cMemoryOwn });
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
    // Clearing the flag and the pointer makes repeat calls, from user code and from finalize,
    // no-ops; a pointer that is not owned is dropped without being freed.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        MBTilesTileDataSourceModuleJNI.delete_MBTilesTileDataSource(swigCPtr);
      }
      swigCPtr = 0;
    }
    // super.delete() runs even when this pointer was already cleared, so the base class cleanup
    // always happens.
    super.delete();
  }

  public StringMap getMetaData() {
    return new StringMap(MBTilesTileDataSourceModuleJNI.MBTilesTileDataSource_getMetaData(swigCPtr, this), true);
  }

  @Override
  public MapBounds getDataExtent() {
    // An exact MBTilesTileDataSource uses the plain native entry, while a Java subclass uses the
    // explicit entry instead.
    return new MapBounds(((getClass() == MBTilesTileDataSource.class) ? MBTilesTileDataSourceModuleJNI.MBTilesTileDataSource_getDataExtent(swigCPtr, this) : MBTilesTileDataSourceModuleJNI.MBTilesTileDataSource_getDataExtentSwigExplicitMBTilesTileDataSource(swigCPtr, this)), true);
  }

  @Override
  public TileData loadTile(MapTile mapTile) {
    long cPtr = (getClass() == MBTilesTileDataSource.class) ? MBTilesTileDataSourceModuleJNI.MBTilesTileDataSource_loadTile(swigCPtr, this, MapTile.getCPtr(mapTile), mapTile) : MBTilesTileDataSourceModuleJNI.MBTilesTileDataSource_loadTileSwigExplicitMBTilesTileDataSource(swigCPtr, this, MapTile.getCPtr(mapTile), mapTile);
    // A 0 pointer yields null; otherwise the new TileData owns the native data.
    return (cPtr == 0) ? null : new TileData(cPtr, true);
  }

  @Override
  @SuppressWarnings("unused")
  protected void swigDirectorDisconnect() {
    // Ownership is cleared first, so delete only drops the pointer and never frees the native
    // object.
    swigCMemOwn = false;
    delete();
  }

  @Override
  public String swigGetClassName() {
    return MBTilesTileDataSourceModuleJNI.MBTilesTileDataSource_swigGetClassName(swigCPtr, this);
  }

  @Override
  public Object swigGetDirectorObject() {
    return MBTilesTileDataSourceModuleJNI.MBTilesTileDataSource_swigGetDirectorObject(swigCPtr, this);
  }

  @Override
  public long swigGetRawPtr() {
    return MBTilesTileDataSourceModuleJNI.MBTilesTileDataSource_swigGetRawPtr(swigCPtr, this);
  }

  @Override
  public void swigReleaseOwnership() {
    // The Java flag and the native side change together, so they agree on who frees the object.
    swigCMemOwn = false;
    MBTilesTileDataSourceModuleJNI.MBTilesTileDataSource_change_ownership(this, swigCPtr, false);
  }

  @Override
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    MBTilesTileDataSourceModuleJNI.MBTilesTileDataSource_change_ownership(this, swigCPtr, true);
  }

}
