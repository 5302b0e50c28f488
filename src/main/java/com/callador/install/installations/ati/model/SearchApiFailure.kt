/*
 * Tags a wrapped ApiResult with an int apiType as an ApiResult.FeatureFailure.
 */
package com.callador.install.installations.ati.model

import com.callador.install.core.retrofit.result.ApiResult

data class SearchApiFailure(val apiType: Int, val failure: ApiResult) : ApiResult.FeatureFailure()
