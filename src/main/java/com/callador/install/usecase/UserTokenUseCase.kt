package com.callador.install.usecase

import com.callador.install.either.Either
import com.callador.install.core.retrofit.result.ApiResult
import com.callador.install.model.UserToken
import j.a.a.a.b_2
import j.a.a.a.c

class UserTokenUseCase :
    UseCase<UserToken, UseCase.None>() {
    /**
     * Sent to getToken as is; set it before run.
     */
    var username = ""

    /**
     * Starts with ready cleared, unlike the other use cases here, which leave the base value
     * alone.
     */
    init {
        ready = false
    }

    override suspend fun run(): Either<ApiResult, UserToken> =
        when (val result = identityApi.getToken(username).c()) {
            is b_2.c_2 -> Either.Right(result.b())
            is b_2.a -> Either.Left(errorFromResponse(result))
            is b_2.b_3 -> Either.Left(errorFromThrowable(result.a()))
        }
}
