/*
 * Fetches a page of assets from atsAvsApi, optionally narrowed by pairing state and a search
 * query. Callers set the type, query and offset through the setters, then call run, which picks
 * one of two getAssets call shapes based on whether a query is present.
 */
package com.callador.install.usecase

import com.callador.install.config.AppConfig
import com.callador.install.either.Either
import com.callador.install.core.retrofit.result.ApiResult
import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult

/**
 * Use to hit [atsAvsApi.getAssets] endpoint.
 */
class AtiAvsAssetUseCase : UseCase<Any?, UseCase.None>() {
    /**
     * Page size starts at AppConfig.apiPaginationLimit and stays public so callers can change it.
     */
    var limit = AppConfig.apiPaginationLimit
    private var searchQuery = ""
    var offset = 0
    /**
     * While null, a null type value is passed to getAssets.
     */
    private var assetRequestType: PairingState? = null

    fun setAssetRequestType(assetRequestType: PairingState) {
        this.assetRequestType = assetRequestType
    }

    /**
     * Query and offset are set together, so a new search also sets its starting position.
     */
    fun setSearchQueryAndOffset(searchQuery: String, offset: Int) {
        this.searchQuery = searchQuery
        this.offset = offset
    }

    /**
     * Returns the assets if the call was successful.
     */
    override suspend fun run(): Either<ApiResult, Any?> {
        // A non-empty query selects the four-argument overload; with "" and offset 20 the call is
        // getAssets(limit, type, 20) with no search argument. clone() awaits a fresh copy of the
        // built call.
        val result = if (searchQuery.isNotEmpty())
            atsAvsApi.getAssets(
                    limit,
                    assetRequestType?.value,
                    offset,
                    searchQuery
            ).clone().awaitResult()
        else atsAvsApi.getAssets(
                limit,
                assetRequestType?.value,
                offset).clone().awaitResult()
        return when (result) {
            is Result.Ok -> Either.Right(result.value)
            is Result.Error -> Either.Left(errorFromResponse(result))
            is Result.Exception -> Either.Left(errorFromThrowable(result.exception))
        }
    }
}
