/*
 * Looks up paired devices for the device id held on the instance. It wraps either the untyped
 * response or the mapped failure in an Either.
 */
package com.callador.install.usecase

import com.callador.install.either.Either
import com.callador.install.core.retrofit.result.ApiResult
import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult

class PairedDeviceUseCase : UseCase<Any, UseCase.None>() {

    /**
     * Null by default and passed through unchanged, because getPairedDevicesUsingDeviceId accepts
     * a nullable id.
     */
    var deviceId: String? = null

    /**
     * deviceId is read when run is called. A reused instance needs its id set before each run, and
     * an unset id is sent as null.
     */
    override suspend fun run(): Either<ApiResult, Any> {
        return when (val result = nSpireApi.getPairedDevicesUsingDeviceId(deviceId).awaitResult()) {
            is Result.Ok -> Either.Right(result.value)
            is Result.Error -> Either.Left(errorFromResponse(result))
            is Result.Exception -> Either.Left(errorFromThrowable(result.exception))
        }
    }
}
