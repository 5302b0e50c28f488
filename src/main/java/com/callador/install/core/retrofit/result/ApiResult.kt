package com.callador.install.core.retrofit.result

import com.callador.install.model.ErrorBody
import retrofit2.HttpException

/**
 * Outcome states of a request; Loading, Idle and Cancelled carry no data, while error cases keep
 * their cause.
 */
sealed class ApiResult {
    abstract class Finished: ApiResult()
    class Success: ApiResult()
    object Loading: ApiResult()
    object Idle: ApiResult()
    class ApiError(val code: Int, val errorBody: ErrorBody): ApiResult()
    class NetworkFailure(val throwable: HttpException): ApiResult()
    object Cancelled: ApiResult()
    object EmptyToken: ApiResult()
    class UnexpectedFailure(val throwable: Throwable): ApiResult()
}
