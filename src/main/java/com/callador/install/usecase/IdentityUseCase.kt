package com.callador.install.usecase

import com.callador.install.either.Either
import com.callador.install.core.retrofit.result.ApiResult
import com.callador.install.model.IdentityResponseModel
import j.a.a.a.b_2
import j.a.a.a.c

class IdentityUseCase : UseCase<IdentityResponseModel, UseCase.None>() {
    /**
     * login() takes no arguments. Its body becomes the Right value, and any failure becomes the
     * Left ApiResult.
     */
    override suspend fun run(): Either<ApiResult, IdentityResponseModel> {
        return when (val result = nSpireApi.login().c()) {
            is b_2.c_2 -> Either.Right(result.b())
            is b_2.a -> Either.Left(errorFromResponse(result))
            is b_2.b_3 -> Either.Left(errorFromThrowable(result.a()))
        }
    }
}
