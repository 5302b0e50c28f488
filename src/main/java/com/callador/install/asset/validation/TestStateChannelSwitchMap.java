/*
 * Turns enum constants into small case numbers through int arrays indexed by each constant's
 * ordinal, so a switch can branch on table[value.ordinal()]. The static block fills all three
 * tables once, when the class is first initialised. Any constant it does not list keeps the array
 * default of 0, which matches no numbered case.
 */
package com.callador.install.asset.validation;

import com.callador.install.installations.ati.model.TestInfo;
import com.callador.install.test.model.InstallationCheck;

public final class TestStateChannelSwitchMap {
  public static final int[] testStateMap = new int[TestInfo.TestState.values().length];

  /**
   * Assigned in the static block rather than inline. POWER maps to 1 and BATTERY to 4, while
   * IGNITION is never written and reads 0.
   */
  public static final int[] installationCheckMap;

  public static final int[] installationCheckMapTwo;

  static {
    testStateMap[TestInfo.TestState.TEST_UNSTARTED.ordinal()] = 1;
    testStateMap[TestInfo.TestState.TEST_PASSED.ordinal()] = 2;
    testStateMap[TestInfo.TestState.TEST_FAILED.ordinal()] = 3;
    testStateMap[TestInfo.TestState.TEST_ABANDONED.ordinal()] = 4;
    testStateMap[TestInfo.TestState.TEST_STARTED.ordinal()] = 5;
    installationCheckMap = new int[InstallationCheck.values().length];
    installationCheckMap[InstallationCheck.POWER.ordinal()] = 1;
    installationCheckMap[InstallationCheck.COMM.ordinal()] = 2;
    installationCheckMap[InstallationCheck.GPS.ordinal()] = 3;
    installationCheckMap[InstallationCheck.BATTERY.ordinal()] = 4;
    // Holds the same four entries as installationCheckMap but is a separate array, so a write to
    // one never shows in the other.
    installationCheckMapTwo = new int[InstallationCheck.values().length];
    installationCheckMapTwo[InstallationCheck.POWER.ordinal()] = 1;
    installationCheckMapTwo[InstallationCheck.COMM.ordinal()] = 2;
    installationCheckMapTwo[InstallationCheck.GPS.ordinal()] = 3;
    installationCheckMapTwo[InstallationCheck.BATTERY.ordinal()] = 4;
  }
}
