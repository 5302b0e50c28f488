/*
 * Posts an Instrumentation record that links an asset to a device. Callers build the record with
 * setInstrumentation first. run then sends it and wraps the response or the mapped failure in an
 * Either.
 */
package com.callador.install.usecase

import com.callador.install.either.Either
import com.callador.install.core.retrofit.result.ApiResult
import com.callador.install.model.Instrumentation
import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult

class PostInstrumentationUseCase : UseCase<Any, UseCase.None>() {

    /**
     * This has no default. Calling run before setInstrumentation throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var instrumentation: Instrumentation

    override suspend fun run(): Either<ApiResult, Any> {
        return when (val result = nSpireApi.createInstrumentation(instrumentation).awaitResult()) {
            is Result.Ok -> Either.Right(result.value)
            is Result.Error -> Either.Left(errorFromResponse(result))
            is Result.Exception -> Either.Left(errorFromThrowable(result.exception))
        }
    }

    /**
     * Each call replaces the previous record, so the next run posts only the latest asset and
     * device pair.
     */
    fun setInstrumentation(assetId: String, deviceId: String) {
        instrumentation = Instrumentation(
            assetId = assetId
            , deviceId = deviceId
        )
    }
}
