/*
 * Numbers four FleetViewAction constants 1 to 4 by ordinal, so a switch on
 * fleetViewActionMap[action.ordinal()] can select a case; other actions read 0.
 */
package com.callador.install.installations.fleet.view;

public final class FleetActionSwitchMap {
  public static final int[] fleetViewActionMap = new int[FleetViewAction.values().length];

  static {
    fleetViewActionMap[FleetViewAction.CONTINUE.ordinal()] = 1;
    fleetViewActionMap[FleetViewAction.TWO_BUTTON.ordinal()] = 2;
    fleetViewActionMap[FleetViewAction.MAP.ordinal()] = 3;
    fleetViewActionMap[FleetViewAction.VIEW_GUIDE.ordinal()] = 4;
  }
}
