/*
 * Tracks a sensor test type with its mutable test state and an optional failure, which stays null
 * when none is set.
 */
package com.callador.install.installations.ati.model

import com.callador.install.core.retrofit.result.ApiResult
import com.callador.install.test.model.SensorType

data class SelectedTestItem(val testType: SensorType,  var testState: TestInfo.TestState, var failure: ApiResult? = null)
