package com.callador.install.usecase

import com.callador.install.prefs.PreferenceStore
import com.callador.install.core.retrofit.IdentityServiceApi
import com.callador.install.core.retrofit.NetworkChecker
import com.callador.install.core.retrofit.result.ApiResult
import com.callador.install.model.ErrorBody
import com.callador.install.JwtDecoder
import i.j_2
import j.a.a.a.b_2
import j.a.a.a.c
import java.io.IOException
import javax.inject.Singleton

@Singleton
class TokenUseCase(
    private val identityServiceApi: IdentityServiceApi,
    private val networkHandler: NetworkChecker,
    private var preferences: PreferenceStore,
    private val skipRefresh: Boolean = false
) {
    private fun toApiError(errorResponse: b_2.a): ApiResult {
        // The value compared with 401 picks the branch. Equal gives Unauthorized with no body;
        // anything else gives an ApiError carrying that value.
        return if (errorResponse.a().a() != 401) {
            ApiResult.ApiError(
                errorResponse.a().a(),
                ErrorBody().apply {
                    code = errorResponse.b().g().toString()
                    message = errorResponse.b().u()
                    // No correlation id is read from the response, so it is left empty.
                    correlationId = ""
                }
            )
        } else {
            ApiResult.Unauthorized()
        }
    }

    private fun toError(throwable: Throwable): ApiResult {
        // Branches are tested in order, so a throwable that is an IOException maps to
        // ConnectionError even if it also matches a later type.
        return when (throwable) {
            is IOException -> ApiResult.ConnectionError
            is j_2 -> ApiResult.NetworkFailure(throwable)
            else -> ApiResult.UnexpectedFailure(throwable)
        }
    }

    private fun getAuthorization() = preferences.getString("authorization")
    private fun getUserTokenHeader() = preferences.getString("X-Nspire-UserToken")

    // Stores the token as received, unless it is blank.
    private fun saveToken(userToken: String) {
        // Trimming with <= ' ' also strips control characters. A token made only of those is not
        // stored, and the previous one stays.
        if (userToken.trim { it <= ' ' }.isNotEmpty())
            preferences.putString("X-Nspire-UserToken", userToken)
    }

    // Fetches a new user token when the stored one has expired; returns the failure, if any,
    // and whether a usable token is available.
    @Synchronized
    suspend fun getToken(): Pair<ApiResult?, Boolean> {

        // A stored token that has not expired, or skipRefresh, returns success before any network
        // check.
        if (!JwtDecoder.isExpired(getUserTokenHeader()) || skipRefresh)
            return Pair(null, true)

        // isConnected may return null, which counts as offline.
        if (networkHandler.isConnected() == null || networkHandler.isConnected() == false) {
            return Pair(ApiResult.NoNetwork, false)
        }

        return when (val result = identityServiceApi.getToken(getAuthorization()).c()) {
            is b_2.c_2 -> {
                // A reply with a null or empty token still fails with EmptyToken, and nothing is
                // saved.
                if (!result.b().token.isNullOrEmpty()) {
                    saveToken(result.b().token!!)
                    Pair<ApiResult?, Boolean>(null, true)
                } else {
                    Pair(ApiResult.EmptyToken, false)
                }
            }
            is b_2.a -> Pair(toApiError(result), false)
            is b_2.b_3 -> Pair(toError(result.a()), false)
        }
    }
}
