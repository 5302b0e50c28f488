/*
 * Maps TestState constants to 1 through 5 and three InstallationCheck constants to 1 through 3,
 * using ordinal-indexed arrays filled in the static block.
 */
package com.callador.install.switchmaps.state;

import com.callador.install.installations.ati.model.TestInfo;
import com.callador.install.test.model.InstallationCheck;

public final class ChannelOrdinalSwitchMap {

  public static final int[] testStateMap = new int[TestInfo.TestState.values().length];

  /**
   * Numbering starts at COMM, so COMM is 1 and IGNITION is 3. POWER and BATTERY are never written
   * and read 0, so a lookup for POWER matches no numbered case.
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
    installationCheckMap[InstallationCheck.COMM.ordinal()] = 1;
    installationCheckMap[InstallationCheck.GPS.ordinal()] = 2;
    installationCheckMap[InstallationCheck.IGNITION.ordinal()] = 3;
    // Same contents as installationCheckMap but a distinct array, allocated after it within the
    // same static block.
    installationCheckMapTwo = new int[InstallationCheck.values().length];
    installationCheckMapTwo[InstallationCheck.COMM.ordinal()] = 1;
    installationCheckMapTwo[InstallationCheck.GPS.ordinal()] = 2;
    installationCheckMapTwo[InstallationCheck.IGNITION.ordinal()] = 3;
  }
}
