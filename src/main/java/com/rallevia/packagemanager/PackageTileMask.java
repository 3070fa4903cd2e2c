/*
 * Wraps a native tile mask for a package and queries it for the bounding multipolygon in a given
 * projection, the highest zoom level, a string form, and how much of a given tile is covered, as a
 * PackageTileStatus. The wrapper holds a native address and an ownership flag, and delete releases
 * the native object at most once. Equality and hashing go by the raw native address.
 */
package com.rallevia.packagemanager;

import com.rallevia.core.MapTile;
import com.rallevia.geometry.MultiPolygonGeometry;
import com.rallevia.projections.Projection;

public class PackageTileMask {

  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public PackageTileMask(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(PackageTileMask obj)
  {
    return obj == null ? 0 : obj.swigCPtr;
  }

  public synchronized void delete()
  {
    if (swigCPtr != 0)
    {
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        PackageTileMaskModuleJNI.delete_PackageTileMask(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public boolean equals(Object obj) {
      return (obj instanceof PackageTileMask) && (((PackageTileMask)obj).swigGetRawPtr() == swigGetRawPtr());
  }

  protected void finalize() {
      delete();
  }

  public MultiPolygonGeometry getBoundingPolygon(Projection projection)
  {
    // A 0 result means there is no polygon and yields null. Otherwise the geometry wrapper is
    // built through MultiPolygonGeometry's polymorphic factory as owner of the returned native
    // object.
    long cPtr = PackageTileMaskModuleJNI.PackageTileMask_getBoundingPolygon(swigCPtr, this, Projection.getCPtr(projection), projection);
    return (cPtr == 0) ? null : MultiPolygonGeometry.swigCreatePolymorphicInstance(cPtr, true);
  }

  public int getMaxZoomLevel()
  {
      return PackageTileMaskModuleJNI.PackageTileMask_getMaxZoomLevel(swigCPtr, this);
  }

  public String getStringValue()
  {
    return PackageTileMaskModuleJNI.PackageTileMask_getStringValue(swigCPtr, this);
  }

  public PackageTileStatus getTileStatus(MapTile tile)
  {
    // The native integer is mapped back to a constant, and swigToEnum throws
    // IllegalArgumentException if none matches.
    return PackageTileStatus.swigToEnum(PackageTileMaskModuleJNI.PackageTileMask_getTileStatus(swigCPtr, this, MapTile.getCPtr(tile), tile));
  }

  @Override
  public int hashCode() {
     return (int)swigGetRawPtr();
  }

  public long swigGetRawPtr()
  {
      return PackageTileMaskModuleJNI.PackageTileMask_swigGetRawPtr(swigCPtr, this);
  }

}
