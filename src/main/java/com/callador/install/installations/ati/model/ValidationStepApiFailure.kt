/*
 * A feature failure of ApiResult that carries the Failure and the apiType of the request that
 * failed.
 */
package com.callador.install.installations.ati.model

import com.callador.install.core.retrofit.result.ApiResult
import com.callador.install.core.retrofit.exception.Failure

data class ValidationStepApiFailure(
    val apiType: Int,
    val failure: Failure
) : ApiResult.FeatureFailure()
