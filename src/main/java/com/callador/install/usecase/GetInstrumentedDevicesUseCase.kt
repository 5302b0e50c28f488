/*
 * Asks nSpireApi for the devices paired with the asset whose id is in assetId and returns them, or
 * an error, through Either.
 */
package com.callador.install.usecase

import com.callador.install.core.retrofit.result.ApiResult
import com.callador.install.either.Either
import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult

class GetInstrumentedDevicesUseCase: UseCase<Any?, UseCase.None>() {
    /**
     * Must hold the asset id before run. The empty default is sent without a check.
     */
    var assetId = ""

    override suspend fun run(): Either<ApiResult, Any?> {
        val pairedDevices = nSpireApi.getPairedDeviceUsingAssetId(assetId)
        // The response body is returned untyped in Right, and failures take the same Left mapping
        // as the other use cases.
        return when (val handler = pairedDevices.awaitResult()){
            is Result.Ok -> Either.Right(handler.value)
            is Result.Error -> Either.Left(errorFromResponse(handler))
            is Result.Exception -> Either.Left(errorFromThrowable(handler.exception))
        }
    }
}
