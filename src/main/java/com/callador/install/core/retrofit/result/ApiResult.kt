package com.callador.install.core.retrofit.result

import com.callador.install.model.ErrorBody
import retrofit2.HttpException

/**
 * Outcome states of a request; NetworkConnection, IoFailure and Cancelled carry no data, while
 * error cases keep their cause.
 */
sealed class ApiResult {
    abstract class FeatureFailure: ApiResult()
    class Unauthorized: ApiResult()
    object NetworkConnection: ApiResult()
    object IoFailure: ApiResult()
    class ApiError(val code: Int, val errorBody: ErrorBody): ApiResult()
    class NetworkFailure(val throwable: HttpException): ApiResult()
    object Cancelled: ApiResult()
    object EmptyToken: ApiResult()
    class UnexpectedFailure(val throwable: Throwable): ApiResult()
}
