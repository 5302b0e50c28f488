package com.callador.install.usecase

import com.callador.install.either.Either
import com.callador.install.core.retrofit.result.ApiResult
import ru.gildor.coroutines.retrofit.awaitResponse

/**
 * setAssetId must be called before run(); until then the request is sent with an empty id.
 */
class UnPairUseCase : UseCase<Unit?, UseCase.None>() {

    private var assetId: String? = null

    override suspend fun run(): Either<ApiResult, Unit?> =
        try {
            val response = nSpireApi.unPairUsingAssetId(assetId.orEmpty()).awaitResponse()
            if (response.isSuccessful) {
                Either.Right(response.body())
            } else {
                Either.Left(errorFromBody(response.code(), response.errorBody()))
            }
        } catch (throwable: Throwable) {
            // Every failure is returned as a Left, never thrown.
            Either.Left(errorFromThrowable(throwable))
        }

    fun setAssetId(assetId: String) {
        this.assetId = assetId
    }

}
