/*
 * Wraps a native package status object by its address and an ownership flag, and reads the current
 * action, pause state and progress through native calls. delete frees the native object at most
 * once when owned, and finalize falls back to it. Equality and hashing go by the raw native
 * address, not by the wrapper.
 */
package com.rallevia.packagemanager;

public class PackageStatus {

  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public PackageStatus(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(PackageStatus obj)
  {
    return obj == null ? 0 : obj.swigCPtr;
  }

  public synchronized void delete()
  {
    if (swigCPtr != 0)
    {
      if (swigCMemOwn)
      {
        // The flag is cleared before the native free and the address is zeroed after it, so a
        // second delete or a later finalize does nothing.
        swigCMemOwn = false;
        PackageStatusModuleJNI.delete_PackageStatus(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public boolean equals(Object obj) {
      return (obj instanceof PackageStatus) && (((PackageStatus)obj).swigGetRawPtr() == swigGetRawPtr());
  }

  protected void finalize() {
      delete();
  }

  public PackageStatus(PackageAction currentAction, boolean isPaused, float progress)
  {
    this(PackageStatusModuleJNI.new_PackageStatus(currentAction.swigValue(), isPaused, progress), true);
  }

  public PackageAction getCurrentAction()
  {
    return PackageAction.swigToEnum(PackageStatusModuleJNI.PackageStatus_getCurrentAction(swigCPtr, this));
  }

  public float getProgress()
  {
      return PackageStatusModuleJNI.PackageStatus_getProgress(swigCPtr, this);
  }

  @Override
  public int hashCode() {
     // Keeps the low 32 bits of the raw address, so wrappers that compare equal also share a hash.
     return (int)swigGetRawPtr();
  }

  public boolean isPaused()
  {
      return PackageStatusModuleJNI.PackageStatus_isPaused(swigCPtr, this);
  }

  public long swigGetRawPtr()
  {
      return PackageStatusModuleJNI.PackageStatus_swigGetRawPtr(swigCPtr, this);
  }

}
