/*
 * Maps ValidationState and SensorType constants to 1-based case numbers through arrays indexed by
 * ordinal, filled once when the class initialises.
 */
package com.callador.install.installations.ati.view;

import com.callador.install.test.model.SensorType;

public final class ValidationComponentSwitchMap {
  public static final int[] validationStateMap = new int[ValidationState.values().length];
  public static final int[] sensorTypeMap;

  static {
    validationStateMap[ValidationState.VALIDATION_INITIALISED.ordinal()] = 1;
    validationStateMap[ValidationState.VALIDATION_FAILED.ordinal()] = 2;
    validationStateMap[ValidationState.VALIDATION_COMPLETE.ordinal()] = 3;
    // Each value is the position in this list, not the ordinal. TEMP yields 5 whatever its ordinal
    // is, and a constant left out of the list yields 0.
    sensorTypeMap = new int[SensorType.values().length];
    sensorTypeMap[SensorType.CARGO.ordinal()] = 1;
    sensorTypeMap[SensorType.DOOR.ordinal()] = 2;
    sensorTypeMap[SensorType.ATIS.ordinal()] = 3;
    sensorTypeMap[SensorType.TPMS.ordinal()] = 4;
    sensorTypeMap[SensorType.TEMP.ordinal()] = 5;
    sensorTypeMap[SensorType.REEFER_CHECK.ordinal()] = 6;
  }
}
