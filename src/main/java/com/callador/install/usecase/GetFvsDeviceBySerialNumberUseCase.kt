/*
 * Fetches a device from fvsApi by the id in deviceId and returns the body or an ApiResult error as
 * Either.
 */
package com.callador.install.usecase

import com.callador.install.core.retrofit.result.ApiResult
import com.callador.install.either.Either
import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult

class GetFvsDeviceBySerialNumberUseCase: UseCase<Any?, UseCase.None>() {
    /**
     * Empty by default and passed unchanged to getDeviceByDeviceId, so callers assign it before
     * run.
     */
    var deviceId = ""

    override suspend fun run(): Either<ApiResult, Any?> {
        val asset = fvsApi.getDeviceByDeviceId(deviceId)
        // Ok, Error and Exception results map to Right, Left(errorFromResponse) and
        // Left(errorFromThrowable).
        return when (val handler = asset.awaitResult()) {
            is Result.Ok -> Either.Right(handler.value)
            is Result.Error -> Either.Left(errorFromResponse(handler))
            is Result.Exception -> Either.Left(errorFromThrowable(handler.exception))
        }
    }
}
