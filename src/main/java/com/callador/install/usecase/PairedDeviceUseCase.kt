package com.callador.install.usecase

import com.callador.install.either.Either
import com.callador.install.core.retrofit.result.ApiResult
import j.a.a.a.b_2
import j.a.a.a.c

class PairedDeviceUseCase : UseCase<Any, UseCase.None>() {

    /**
     * Null by default and passed through unchanged, because getPairedDevicesUsingDeviceIdX accepts
     * a nullable id.
     */
    var deviceId: String? = null

    override suspend fun run(): Either<ApiResult, Any> {
        return when (val result = nSpireApi.getPairedDevicesUsingDeviceIdX(deviceId).c()) {
            is b_2.c_2 -> Either.Right(result.b())
            is b_2.a -> Either.Left(errorFromResponse(result))
            is b_2.b_3 -> Either.Left(errorFromThrowable(result.a()))
        }
    }
}
