/*
 * Calls the login endpoint once per run and turns the awaited outcome into an Either: the parsed
 * identity response on the right, an ApiResult failure on the left.
 */
package com.callador.install.usecase

import com.callador.install.either.Either
import com.callador.install.core.retrofit.result.ApiResult
import com.callador.install.model.IdentityResponseModel
import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult

class IdentityUseCase : UseCase<IdentityResponseModel, UseCase.None>() {
    override suspend fun run(): Either<ApiResult, IdentityResponseModel> {
        // Ok, Error and Exception are each matched. A non-2xx response and a thrown failure go to
        // separate mappers.
        return when (val result = nSpireApi.login().awaitResult()) {
            is Result.Ok -> Either.Right(result.value)
            is Result.Error -> Either.Left(errorFromResponse(result))
            is Result.Exception -> Either.Left(errorFromThrowable(result.exception))
        }
    }
}
