/*
 * Holds two ordinal-indexed tables. The ValidationState constants map to 1 through 3 and five
 * InstallationCheck constants map to 1 through 5; anything unlisted stays 0.
 */
package com.callador.install.installations.ati.view;

import com.callador.install.test.model.InstallationCheck;

public final class ValidationChannelSwitchMap {
  public static final int[] validationStateMap = new int[ValidationState.values().length];

  public static final int[] installationCheckMap;

  static {
    validationStateMap[ValidationState.VALIDATION_INITIALISED.ordinal()] = 1;
    validationStateMap[ValidationState.VALIDATION_FAILED.ordinal()] = 2;
    validationStateMap[ValidationState.VALIDATION_COMPLETE.ordinal()] = 3;
    // IGNITION is numbered here as 5, so installationCheckMap[IGNITION.ordinal()] gives 5 rather
    // than 0.
    installationCheckMap = new int[InstallationCheck.values().length];
    installationCheckMap[InstallationCheck.POWER.ordinal()] = 1;
    installationCheckMap[InstallationCheck.COMM.ordinal()] = 2;
    installationCheckMap[InstallationCheck.GPS.ordinal()] = 3;
    installationCheckMap[InstallationCheck.BATTERY.ordinal()] = 4;
    installationCheckMap[InstallationCheck.IGNITION.ordinal()] = 5;
  }
}
