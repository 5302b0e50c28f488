/*
 * Keeps the stored user token usable. getToken checks whether the saved token has expired. If it
 * has and the device is online, getToken requests a new one using the stored authorization value
 * and saves it. Failed requests become ApiResult values: toApiError handles HTTP error responses
 * and toError handles thrown exceptions. Token state lives in the preference store under fixed
 * keys. The returned Pair gives the caller both the failure, if any, and whether to proceed.
 */
package com.callador.install.usecase

import com.callador.install.prefs.PreferenceStore
import com.callador.install.core.retrofit.IdentityServiceApi
import com.callador.install.core.retrofit.NetworkChecker
import com.callador.install.core.retrofit.result.ApiResult
import com.callador.install.model.ErrorBody
import com.callador.install.JwtDecoder
import retrofit2.HttpException
import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult
import java.io.IOException
import javax.inject.Singleton

@Singleton
class TokenUseCase(
    private val identityServiceApi: IdentityServiceApi,
    private val networkHandler: NetworkChecker,
    private var preferences: PreferenceStore,
    private val skipRefresh: Boolean = false
) {
    private fun toApiError(errorResponse: Result.Error): ApiResult {
        // A 401 becomes Unauthorized with no body. Any other status, such as 500, becomes ApiError
        // with that status plus the response's own code and message.
        return if (errorResponse.exception.code() != 401) {
            ApiResult.ApiError(
                errorResponse.exception.code(),
                ErrorBody().apply {
                    code = errorResponse.response.code().toString()
                    message = errorResponse.response.message()
                    correlationId = ""
                }
            )
        } else {
            ApiResult.Unauthorized()
        }
    }

    private fun toError(throwable: Throwable): ApiResult {
        // Branches are tested in order, so a throwable that is an IOException maps to
        // IoFailure even if it also matches a later type.
        return when (throwable) {
            is IOException -> ApiResult.IoFailure
            is HttpException -> ApiResult.NetworkFailure(throwable)
            else -> ApiResult.UnexpectedFailure(throwable)
        }
    }

    private fun getAuthorization() = preferences.getString("authorization")
    private fun getUserTokenHeader() = preferences.getString("X-Nspire-UserToken")

    // Stores the token as received, unless it is blank.
    private fun saveToken(userToken: String) {
        // The predicate trims spaces and control characters, so a token such as "  \n" is not
        // stored and the previous token stays.
        if (userToken.trim { it <= ' ' }.isNotEmpty())
            preferences.putString("X-Nspire-UserToken", userToken)
    }

    // Fetches a new user token when the stored one has expired; returns the failure, if any,
    // and whether a usable token is available.
    suspend fun getToken(): Pair<ApiResult?, Boolean> {

        // This check runs before the network check. For example, with skipRefresh true, an expired
        // token and no connection still return (null, true).
        if (!JwtDecoder.isExpired(getUserTokenHeader()) || skipRefresh)
            return Pair(null, true)

        // isConnected is nullable, and an unknown state (null) is handled the same as being
        // offline.
        if (networkHandler.isConnected == null || networkHandler.isConnected == false) {
            return Pair(ApiResult.NetworkConnection, false)
        }

        return when (val result = identityServiceApi.getToken(getAuthorization()).awaitResult()) {
            is Result.Ok -> {
                // Only a non-null, non-empty token is saved. The !! on the next line depends on
                // this check.
                if (!result.value.token.isNullOrEmpty()) {
                    saveToken(result.value.token!!)
                    Pair<ApiResult?, Boolean>(null, true)
                } else {
                    Pair(ApiResult.EmptyToken, false)
                }
            }
            is Result.Error -> Pair(toApiError(result), false)
            is Result.Exception -> Pair(toError(result.exception), false)
        }
    }
}
