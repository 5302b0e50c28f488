/*
 * Fetches one device from nSpireApi by its device id and maps the awaited Retrofit result into
 * Either.
 */
package com.callador.install.usecase

import com.callador.install.core.retrofit.result.ApiResult
import com.callador.install.either.Either
import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult

class GetDeviceUseCase : UseCase<Any?, UseCase.None>() {
    /**
     * Null by default. It is forwarded as-is, so run should follow an assignment.
     */
    var deviceId: String? = null

    override suspend fun run(): Either<ApiResult, Any?> {
        val paired = nSpireApi.getDeviceByDeviceId(deviceId)
        // An HTTP error becomes Left(errorFromResponse). A network or parsing exception becomes
        // Left(errorFromThrowable).
        return when (val handler = paired.awaitResult()) {
            is Result.Ok -> Either.Right(handler.value)
            is Result.Error -> Either.Left(errorFromResponse(handler))
            is Result.Exception -> Either.Left(errorFromThrowable(handler.exception))
        }
    }
}
