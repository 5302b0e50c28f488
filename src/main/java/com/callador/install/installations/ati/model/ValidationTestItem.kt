/*
 * One validation check with its changeable state, failure and message; testData starts empty and
 * failureMessage starts null.
 */
package com.callador.install.installations.ati.model

import com.callador.install.core.retrofit.exception.Failure
import com.callador.install.test.model.InstallationCheck

data class ValidationTestItem(
    val testTitle: InstallationCheck,
    var testState: TestInfo.TestState,
    var failure: Failure?,
    var failureMessage: String? = null,
    var testData: String = ""
)
