package com.callador.install.usecase

import com.callador.install.config.AppConfig
import com.callador.install.either.Either
import com.callador.install.core.retrofit.result.ApiResult
import j.a.a.a.b_2
import j.a.a.a.c

/**
 * Without an else branch this when must cover every result subtype, so adding one fails to compile
 * here.
 */
class SerialNumberSearchUseCase :
    UseCase<Any, UseCase.None>() {
    /**
     * The empty default is sent to the search unchanged, so set this before run.
     */
    var serialNumber = ""
    private val searchKey = "serialNumber"
    private val fleetId = AppConfig.apiPaginationLimit()

    override suspend fun run(): Either<ApiResult, Any> =
        when (val result = fvsApi.getFvsDevices(serialNumber, searchKey, fleetId).c()) {
            is b_2.c_2 -> Either.Right(result.b())
            is b_2.a -> Either.Left(errorFromResponse(result))
            is b_2.b_3 -> Either.Left(errorFromThrowable(result.a()))
        }
}
