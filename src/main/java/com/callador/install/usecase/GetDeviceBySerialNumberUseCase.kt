/*
 * Looks up a single device on atsAvsApi by serial number and returns the body or an ApiResult
 * error as an Either.
 */
package com.callador.install.usecase

import com.callador.install.core.retrofit.result.ApiResult
import com.callador.install.either.Either
import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult

class GetDeviceBySerialNumberUseCase : UseCase<Any?, UseCase.None>() {

    /**
     * Callers set this before run. The empty default is sent unchanged, because run does not check
     * it.
     */
    var serialNumber: String = ""
    override suspend fun run(): Either<ApiResult, Any?> {
        val device = atsAvsApi.getDevice(serialNumber)

        // Success, HTTP error and thrown exception map to Right, Left(errorFromResponse) and
        // Left(errorFromThrowable).
        return when (val handler = device.awaitResult()) {
            is Result.Ok -> Either.Right(handler.value)
            is Result.Error -> Either.Left(errorFromResponse(handler))
            is Result.Exception -> Either.Left(errorFromThrowable(handler.exception))
        }
    }
}
