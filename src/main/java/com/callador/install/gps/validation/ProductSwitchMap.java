/*
 * Gives five VehicleKit constants the case numbers 1 to 5 in two parallel tables indexed by
 * ordinal; any other kit reads 0.
 */
package com.callador.install.gps.validation;

import com.callador.install.installations.ati.view.VehicleKit;

public final class ProductSwitchMap {
  public static final int[] vehicleKitMap = new int[VehicleKit.values().length];

  /**
   * Blank final, so the static block must assign it exactly once before class initialisation ends.
   */
  public static final int[] vehicleKitMapTwo;

  static {
    vehicleKitMap[VehicleKit.SIMBA_FL_FLEX_2.ordinal()] = 1;
    vehicleKitMap[VehicleKit.NALA_FL_FLEX2_PLUS.ordinal()] = 2;
    vehicleKitMap[VehicleKit.FL_SOLAR.ordinal()] = 3;
    vehicleKitMap[VehicleKit.FL_FLEX.ordinal()] = 4;
    vehicleKitMap[VehicleKit.FL_TWENTY_TWO.ordinal()] = 5;
    // Sized from VehicleKit.values(), so every ordinal is a valid index. Adding a constant to the
    // enum grows the table and leaves the new entry at 0.
    vehicleKitMapTwo = new int[VehicleKit.values().length];
    vehicleKitMapTwo[VehicleKit.SIMBA_FL_FLEX_2.ordinal()] = 1;
    vehicleKitMapTwo[VehicleKit.NALA_FL_FLEX2_PLUS.ordinal()] = 2;
    vehicleKitMapTwo[VehicleKit.FL_SOLAR.ordinal()] = 3;
    vehicleKitMapTwo[VehicleKit.FL_FLEX.ordinal()] = 4;
    vehicleKitMapTwo[VehicleKit.FL_TWENTY_TWO.ordinal()] = 5;
  }
}
