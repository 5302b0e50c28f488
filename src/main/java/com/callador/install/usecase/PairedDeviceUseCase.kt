package com.callador.install.usecase

import com.callador.install.either.Either
import com.callador.install.core.retrofit.result.ApiResult
import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult

class PairedDeviceUseCase : UseCase<Any, UseCase.None>() {

    /**
     * Null by default and sent as an empty id, because getPairedDevicesUsingDeviceIdX takes a
     * non-null id; set it before run.
     */
    var deviceId: String? = null

    override suspend fun run(): Either<ApiResult, Any> {
        return when (val result = nSpireApi.getPairedDevicesUsingDeviceIdX(deviceId.orEmpty()).awaitResult()) {
            is Result.Ok -> Either.Right(result.value)
            is Result.Error -> Either.Left(errorFromResponse(result))
            is Result.Exception -> Either.Left(errorFromThrowable(result.exception))
        }
    }
}
