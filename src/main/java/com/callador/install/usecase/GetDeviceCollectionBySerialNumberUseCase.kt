/*
 * Queries atsAvsApi.getDevices with the stored serial number and wraps the response as Either. It
 * uses the same three-way Retrofit result mapping as the other use cases.
 */
package com.callador.install.usecase

import com.callador.install.core.retrofit.result.ApiResult
import com.callador.install.either.Either
import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult

class GetDeviceCollectionBySerialNumberUseCase : UseCase<Any?, UseCase.None>() {

    /**
     * Must be assigned before run. It is passed as the first argument of getDevices, and an empty
     * value is not rejected here.
     */
    var serialNumber: String = ""
    override suspend fun run(): Either<ApiResult, Any?> {
        // The string "serialNumber" and the number 100 are fixed in code, so only the first
        // argument varies between runs.
        val device = atsAvsApi.getDevices(serialNumber, "serialNumber", 100)

        return when (val handler = device.awaitResult()) {
            is Result.Ok -> Either.Right(handler.value)
            is Result.Error -> Either.Left(errorFromResponse(handler))
            is Result.Exception -> Either.Left(errorFromThrowable(handler.exception))
        }
    }

    companion object
}
