package com.callador.install.usecase

import com.callador.install.either.Either
import com.callador.install.core.retrofit.result.ApiResult
import j.a.a.a.b_2
import j.a.a.a.c

class VinUseCase : UseCase<Any, UseCase.None>() {

    private var vin: String? = null

    /**
     * Maps the call outcome to Either: the body on the Right, an ApiResult built from the failure
     * on the Left.
     */
    override suspend fun run(): Either<ApiResult, Any> {
        return when (val result = automotiveApi.getVinX(vin).c()) {
            is b_2.c_2 -> Either.Right(result.b())
            is b_2.a -> Either.Left(errorFromResponse(result))
            is b_2.b_3 -> Either.Left(errorFromThrowable(result.a()))
        }
    }
}
