/*
 * Maps TestState and SensorType constants to 1-based case numbers through ordinal-indexed tables,
 * filled once in the static initialiser; unlisted constants read 0.
 */
package com.callador.install.asset.validation;

import com.callador.install.installations.ati.model.TestInfo;
import com.callador.install.test.model.SensorType;

public final class TestStateComponentSwitchMap {
  /**
   * Allocated by its field initialiser, which runs before the static block below. The writes at
   * the start of the block therefore find the array already sized to every TestState constant.
   */
  public static final int[] testStateMap = new int[TestInfo.TestState.values().length];

  public static final int[] sensorTypeMap;

  static {
    testStateMap[TestInfo.TestState.TEST_UNSTARTED.ordinal()] = 1;
    testStateMap[TestInfo.TestState.TEST_PASSED.ordinal()] = 2;
    testStateMap[TestInfo.TestState.TEST_FAILED.ordinal()] = 3;
    testStateMap[TestInfo.TestState.TEST_ABANDONED.ordinal()] = 4;
    testStateMap[TestInfo.TestState.TEST_STARTED.ordinal()] = 5;
    // The six sensor types get 1 through 6 in the order listed here, whatever their enum ordinals
    // are.
    sensorTypeMap = new int[SensorType.values().length];
    sensorTypeMap[SensorType.CARGO.ordinal()] = 1;
    sensorTypeMap[SensorType.DOOR.ordinal()] = 2;
    sensorTypeMap[SensorType.ATIS.ordinal()] = 3;
    sensorTypeMap[SensorType.TPMS.ordinal()] = 4;
    sensorTypeMap[SensorType.TEMP.ordinal()] = 5;
    sensorTypeMap[SensorType.REEFER_CHECK.ordinal()] = 6;
  }
}
