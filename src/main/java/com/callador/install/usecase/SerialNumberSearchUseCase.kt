/*
 * Searches devices by serial number through the device API, passing a fixed search field name and
 * the configured result limit. It wraps the result in an Either.
 */
package com.callador.install.usecase

import com.callador.install.config.AppConfig
import com.callador.install.either.Either
import com.callador.install.core.retrofit.result.ApiResult
import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult

class SerialNumberSearchUseCase :
    UseCase<Any, UseCase.None>() {
    /**
     * This starts empty. run sends whatever value is current at call time.
     */
    var serialNumber = ""
    private val searchKey = "serialNumber"
    /**
     * The limit is captured once at construction, so later changes to AppConfig.apiPaginationLimit
     * don't reach an existing instance.
     */
    private val resultLimit = AppConfig.apiPaginationLimit

    override suspend fun run(): Either<ApiResult, Any> =
        when (val result = fvsApi.getFvsDevices(serialNumber, searchKey, resultLimit).awaitResult()) {
            is Result.Ok -> Either.Right(result.value)
            is Result.Error -> Either.Left(errorFromResponse(result))
            is Result.Exception -> Either.Left(errorFromThrowable(result.exception))
        }
}
