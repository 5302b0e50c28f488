/*
 * Fetches one page of assets from nSpireApi and turns the Retrofit outcome into an Either. The
 * page size comes from AppConfig.apiPaginationLimit and the offset from start.
 */
package com.callador.install.usecase

import com.callador.install.config.AppConfig
import com.callador.install.core.retrofit.result.ApiResult
import com.callador.install.either.Either
import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult

class GetAssetsUseCase : UseCase<Any?, UseCase.None>() {

    private var limit: Int = AppConfig.apiPaginationLimit
    /**
     * Nothing in this class reassigns start, so each run asks for the page at offset 0.
     */
    private var start: Int = 0

    override suspend fun run(): Either<ApiResult, Any?> {
        val assets = nSpireApi.getAssets(limit, start, true)

        // awaitResult suspends until the call finishes. A 2xx body goes to Right, an HTTP error
        // response to Left via errorFromResponse, and a thrown failure to Left via
        // errorFromThrowable.
        return when (val handler = assets.awaitResult()) {
            is Result.Ok -> Either.Right(handler.value)
            is Result.Error -> Either.Left(errorFromResponse(handler))
            is Result.Exception -> Either.Left(errorFromThrowable(handler.exception))
        }
    }
}
