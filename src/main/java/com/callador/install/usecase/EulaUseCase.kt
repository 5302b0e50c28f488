package com.callador.install.usecase

import com.callador.install.config.AppConfig
import com.callador.install.either.Either
import com.callador.install.core.retrofit.result.ApiResult
import com.callador.install.model.AcceptEulaRequestModel
import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult

/**
 * General use case for interacting with EULA endpoints.
 */
class EulaUseCase : UseCase<Any?, UseCase.None>() {
    private var includeEulaText = false
    private var includeEulaMetadata = false
    private var acceptEulaRequest: AcceptEulaRequestModel? = null

    private var requestType: EulaRequestType? = null

    /**
     * Each setter also switches requestType, so whichever was called last decides which endpoint
     * run hits.
     */
    fun setAcceptEulaRequest(acceptEulaRequest: AcceptEulaRequestModel) {
        this.requestType = EulaRequestType.ACCEPT_EULA
        this.acceptEulaRequest = acceptEulaRequest
    }

    fun setRetrieveEulaOptions(includeEulaText: Boolean, includeEulaMetadata: Boolean) {
        this.requestType = EulaRequestType.RETRIEVE_EULA
        this.includeEulaText = includeEulaText
        this.includeEulaMetadata = includeEulaMetadata
    }

    override suspend fun run(): Either<ApiResult, Any?> {
        // Anything other than RETRIEVE_EULA, including no setter ever called, takes the accept
        // branch.
        val result = if (requestType == EulaRequestType.RETRIEVE_EULA) {
            // The pass-through flag is read from AppConfig on every run rather than stored with
            // the options.
            nSpireApi.retrieveEula(includeEulaText, includeEulaMetadata, AppConfig.eulaPlatformPassThrough).awaitResult()
        } else {
            nSpireApi.acceptEula(acceptEulaRequest!!).awaitResult()
        }
        return when (result) {
            is Result.Ok -> Either.Right(result.value)
            is Result.Error -> Either.Left(errorFromResponse(result))
            is Result.Exception -> Either.Left(errorFromThrowable(result.exception))
        }
    }

    enum class EulaRequestType {
        RETRIEVE_EULA, ACCEPT_EULA
    }
}
