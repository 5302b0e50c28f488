/*
 * Searches assets on fvsApi with a POST body built from mutable state on the use case. Callers
 * first set the query and offset through setSearchParams, and optionally a pairing filter through
 * setAssetRequestType. run then builds an AssetRequestBody from those fields and awaits
 * fetchAssets, so values set after run starts are not seen by that run. Like the other use cases,
 * it maps the Retrofit outcome to Right or Left.
 */
package com.callador.install.usecase

import com.callador.install.config.AppConfig
import com.callador.install.core.retrofit.result.ApiResult
import com.callador.install.either.Either
import com.callador.install.model.fleet.AssetRequestBody
import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult

class GetFvsAssetUseCase : UseCase<Any?, UseCase.None>() {

    /**
     * Public, so it can be set directly or through setSearchParams. It is copied into the request
     * body as the page offset.
     */
    var start = 0
    private var limit: Int = AppConfig.apiPaginationLimit
    /**
     * While this is null, buildRequestBody sets no filterParam, so assets are returned whatever
     * their pairing state.
     */
    private var assetRequestType: PairingState? = null
    /**
     * Even when empty, it is sent as a one-element list, so searchParams is never an empty list.
     */
    private var searchQuery = ""

    // Filters assets by whether a device is attached to them
    private fun toFilterParams(pairingState: PairingState): java.util.ArrayList<java.util.ArrayList<String>> {
        // For example, PAIRED yields [["deviceId","exists:yes"]], a single field and condition
        // pair wrapped in an outer list.
        return when (pairingState) {
            PairingState.PAIRED -> arrayListOf(arrayListOf("deviceId", "exists:yes"))
            PairingState.UNPAIRED -> arrayListOf(arrayListOf("deviceId", "exists:no"))
        }
    }

    private fun buildRequestBody(): AssetRequestBody {
        return AssetRequestBody().apply {
            assetRequestType?.let { filterParam = toFilterParams(it) }
            searchParams = arrayListOf(searchQuery)
            // The labels are needed here. Inside apply, a bare start or limit refers to the body's
            // own property, not this use case's field.
            start = this@GetFvsAssetUseCase.start
            limit = this@GetFvsAssetUseCase.limit
        }
    }

    override suspend fun run(): Either<ApiResult, Any?> {
        val request = buildRequestBody()

        val assetsCall = fvsApi.fetchAssets(
            body = request
        )

        // Right carries the fetchAssets body. An HTTP error or exception becomes Left through the
        // shared error helpers.
        return when (val handler = assetsCall.awaitResult()) {
            is Result.Ok -> Either.Right(handler.value)
            is Result.Error -> Either.Left(errorFromResponse(handler))
            is Result.Exception -> Either.Left(errorFromThrowable(handler.exception))
        }
    }

    /**
     * Sets the query and offset together, for example ("truck", 40) to ask for the page that
     * begins at item 40.
     */
    fun setSearchParams(searchQuery: String, start: Int) {
        this.searchQuery = searchQuery
        this.start = start
    }

    /**
     * Once set, this class offers no way to clear the filter back to null.
     */
    fun setAssetRequestType(assetRequestType: PairingState) {
        this.assetRequestType = assetRequestType
    }
}
