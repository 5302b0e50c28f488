/*
 * Runs one of three asset requests, chosen by the operation field, and maps the awaited outcome
 * into an Either. Callers set operation before run, along with asset for create, assetId for get,
 * or both for edit.
 */
package com.callador.install.usecase

import com.callador.install.either.Either
import com.callador.install.core.retrofit.result.ApiResult
import com.callador.install.installations.ati.model.AssetModel
import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult

class AssetUseCase : UseCase<Any?, UseCase.None>() {
    var operation: AssetOperation? = null
    var assetId: String? = null
    var asset: AssetModel? = null

    override suspend fun run(): Either<ApiResult, Any?> {
        // A null operation falls to the else branch.
        val result = when (operation) {
            AssetOperation.CREATE_ASSET -> nSpireApi.createAsset(asset).awaitResult()
            AssetOperation.EDIT_ASSET -> nSpireApi.editAsset(assetId, asset).awaitResult()
            AssetOperation.GET_SINGLE_ASSET -> nSpireApi.getAssetById(assetId).awaitResult()
            else -> {
                // Returns early, so a null operation yields Cancelled without sending any request.
                return Either.Left(ApiResult.Cancelled)
            }
        }
        // Ok carries the response body; Error is a non-2xx reply handed to errorFromResponse;
        // Exception is a thrown failure handed to errorFromThrowable.
        return when (result) {
            is Result.Ok -> Either.Right(result.value)
            is Result.Error -> Either.Left(errorFromResponse(result))
            is Result.Exception -> Either.Left(errorFromThrowable(result.exception))
        }
    }

    enum class AssetOperation {
        CREATE_ASSET, EDIT_ASSET, GET_SINGLE_ASSET
    }
}
