/*
 * Names four package kinds, each taking its integer code from a native getter when the enum is
 * initialized. swigToEnum maps a code back to its constant.
 */
package com.rallevia.packagemanager;

public enum PackageType {
  /**
   * The codes come from native code, so their values are not fixed here. Each int constructor also
   * sets the counter to the code plus one.
   */
  PACKAGE_TYPE_MAP(PackageInfoModuleJNI.PACKAGE_TYPE_MAP_get()),
  PACKAGE_TYPE_ROUTING(PackageInfoModuleJNI.PACKAGE_TYPE_ROUTING_get()),
  PACKAGE_TYPE_GEOCODING(PackageInfoModuleJNI.PACKAGE_TYPE_GEOCODING_get()),
  PACKAGE_TYPE_VALHALLA_ROUTING(PackageInfoModuleJNI.PACKAGE_TYPE_VALHALLA_ROUTING_get());

  public final int swigValue() {
    return swigValue;
  }

  public static PackageType swigToEnum(int swigValue) {
    PackageType[] swigValues = PackageType.class.getEnumConstants();
    // The index is used only if that constant's code equals the request. When codes differ from
    // ordinals, the scan below finds the constant, and an unknown code throws.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (PackageType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + PackageType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private PackageType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private PackageType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private PackageType(PackageType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
