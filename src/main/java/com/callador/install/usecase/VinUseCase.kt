/*
 * Looks up vehicle data for the VIN held on the instance. It wraps the untyped response or the
 * mapped failure in an Either.
 */
package com.callador.install.usecase

import com.callador.install.either.Either
import com.callador.install.core.retrofit.result.ApiResult
import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult

class VinUseCase : UseCase<Any, UseCase.None>() {

    var vin: String? = null

    /**
     * vin starts as null and is passed unchanged when unset.
     */
    override suspend fun run(): Either<ApiResult, Any> {
        return when (val result = automotiveApi.getVinX(vin).awaitResult()) {
            is Result.Ok -> Either.Right(result.value)
            is Result.Error -> Either.Left(errorFromResponse(result))
            is Result.Exception -> Either.Left(errorFromThrowable(result.exception))
        }
    }
}
