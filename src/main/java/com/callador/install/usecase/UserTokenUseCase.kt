/*
 * Requests a user token for the username held on the instance. It wraps the token or the mapped
 * failure in an Either.
 */
package com.callador.install.usecase

import com.callador.install.either.Either
import com.callador.install.core.retrofit.result.ApiResult
import com.callador.install.model.UserToken
import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult

class UserTokenUseCase :
    UseCase<UserToken, UseCase.None>() {
    var username = ""

    init {
        // The inherited ready flag is cleared as each instance is constructed.
        ready = false
    }

    /**
     * username starts empty, and run sends whatever value is current when it is called.
     */
    override suspend fun run(): Either<ApiResult, UserToken> =
        when (val result = identityApi.getToken(username).awaitResult()) {
            is Result.Ok -> Either.Right(result.value)
            is Result.Error -> Either.Left(errorFromResponse(result))
            is Result.Exception -> Either.Left(errorFromThrowable(result.exception))
        }
}
