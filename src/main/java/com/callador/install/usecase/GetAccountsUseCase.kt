/*
 * Loads the account list with awaitResponse instead of awaitResult, so success and failure are
 * read from the raw response. Thrown failures are caught and mapped to an error result, with one
 * exception: an empty body counts as success.
 */
package com.callador.install.usecase

import com.callador.install.either.Either
import com.callador.install.core.retrofit.result.ApiResult
import com.callador.install.installations.ati.model.AccountResponseModel
import ru.gildor.coroutines.retrofit.awaitResponse
import java.io.EOFException

class GetAccountsUseCase : UseCase<List<AccountResponseModel?>?, UseCase.None>() {

    override suspend fun run(): Either<ApiResult, List<AccountResponseModel?>?> {
        return try {
            // A successful reply returns its body, which may be null. Any other reply passes its
            // status code and error body to errorFromBody.
            nSpireApi.getAccounts().clone().awaitResponse().let { response ->
                if (response.isSuccessful) Either.Right(response.body())
                else Either.Left(errorFromBody(response.code(), response.errorBody()))
            }

        } catch (t: Throwable) {
            // An empty body (EOFException) counts as success with a null account list.
            if (t is EOFException) {
                return Either.Right(null)
            }

            // Every other throwable becomes an error through errorFromThrowable.
            return Either.Left(errorFromThrowable(t))
        }
    }
}
