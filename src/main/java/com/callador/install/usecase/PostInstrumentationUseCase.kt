package com.callador.install.usecase

import com.callador.install.either.Either
import com.callador.install.core.retrofit.result.ApiResult
import com.callador.install.model.Instrumentation
import j.a.a.a.b_2
import j.a.a.a.c

class PostInstrumentationUseCase : UseCase<Any, UseCase.None>() {

    /**
     * Calling run before setInstrumentation throws UninitializedPropertyAccessException.
     */
    private lateinit var instrumentation: Instrumentation

    override suspend fun run(): Either<ApiResult, Any> {
        return when (val result = nSpireApi.createInstrumentation(instrumentation).c()) {
            is b_2.c_2 -> Either.Right(result.b())
            is b_2.a -> Either.Left(errorFromResponse(result))
            is b_2.b_3 -> Either.Left(errorFromThrowable(result.a()))
        }
    }

    /**
     * Each call replaces the earlier value, so a run posts only the latest asset and device pair.
     */
    fun setInstrumentation(assetId: String, deviceId: String) {
        instrumentation = Instrumentation(
            assetId = assetId
            , deviceId = deviceId
        )
    }
}
