/*
 * Maps the three ValidationState constants listed below to 1, 2 and 3 by ordinal; any other state
 * reads 0.
 */
package com.callador.install.installations.ati.view;

public final class ValidationSwitchMap {
  public static final int[] validationStateMap = new int[ValidationState.values().length];

  static {
    validationStateMap[ValidationState.VALIDATION_INITIALISED.ordinal()] = 1;
    validationStateMap[ValidationState.VALIDATION_FAILED.ordinal()] = 2;
    validationStateMap[ValidationState.VALIDATION_COMPLETE.ordinal()] = 3;
  }
}
