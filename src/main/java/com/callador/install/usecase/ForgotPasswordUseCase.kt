package com.callador.install.usecase

import com.callador.install.either.Either
import com.callador.install.core.retrofit.result.ApiResult
import com.callador.install.model.ForgotPasswordRequestModel
import com.callador.install.model.ForgotPasswordResponseModel
import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult

/**
 * Use to post a forgot password request.
 */
class ForgotPasswordUseCase : UseCase<ForgotPasswordResponseModel, UseCase.None>() {
    /**
     * This the model that is sent to the forgot password api endpoint.
     */
    var forgotPasswordRequest: ForgotPasswordRequestModel? = null

    /**
     * ready is cleared when the use case is built, before any request model is assigned.
     */
    init {
        ready = false
    }

    /**
     * HTTP error statuses and thrown exceptions both come back as Left; only Result.Ok yields the
     * response model.
     */
    override suspend fun run(): Either<ApiResult, ForgotPasswordResponseModel> {
        val result = nSpireApi.forgotPassword(forgotPasswordRequest!!).awaitResult()
        return when (result) {
            is Result.Ok -> Either.Right(result.value)
            is Result.Error -> Either.Left(errorFromResponse(result))
            is Result.Exception -> Either.Left(errorFromThrowable(result.exception))
        }
    }
}
