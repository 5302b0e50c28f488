/*
 * Looks up assets by the vin field and maps the awaited result into an Either. Callers assign vin
 * before calling run.
 */
package com.callador.install.usecase

import com.callador.install.either.Either
import com.callador.install.core.retrofit.result.ApiResult
import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult

class GetAssetByVinUseCase : UseCase<Any?, UseCase.None>() {
    var vin: String = ""

    override suspend fun run(): Either<ApiResult, Any?> {
        // The vin is sent exactly as stored.
        val result = nSpireApi.getAssetsByVin(vin).awaitResult()
        return when (result) {
            is Result.Ok -> Either.Right(result.value)
            is Result.Error -> Either.Left(errorFromResponse(result))
            is Result.Exception -> Either.Left(errorFromThrowable(result.exception))
        }
    }
}
