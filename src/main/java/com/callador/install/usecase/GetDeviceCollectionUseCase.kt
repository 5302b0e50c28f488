/*
 * Fetches a device collection from nSpireApi by serial number and reports the body or an error
 * through Either.
 */
package com.callador.install.usecase

import com.callador.install.core.retrofit.result.ApiResult
import com.callador.install.either.Either
import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult

class GetDeviceCollectionUseCase : UseCase<Any?, UseCase.None>() {
    /**
     * Stays null until a caller assigns it, and the null is passed straight to
     * getDeviceBySerialNumber without a check.
     */
    var serialNumber: String? = null
    override suspend fun run(): Either<ApiResult, Any?> {
        val deviceCollection = nSpireApi.getDeviceBySerialNumber(serialNumber)

        // Right holds the raw response body typed as Any?, so callers must cast it themselves.
        return when (val handler = deviceCollection.awaitResult()) {
            is Result.Ok -> Either.Right(handler.value)
            is Result.Error -> Either.Left(errorFromResponse(handler))
            is Result.Exception -> Either.Left(errorFromThrowable(handler.exception))
        }
    }
}
