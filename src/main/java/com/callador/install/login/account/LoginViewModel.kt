/*
 * Logs a user in with HTTP Basic credentials, saves the returned token and identity in
 * preferences, and separately fetches the user's accounts. login stores the credentials and calls
 * requestUserToken, which builds the header and runs the token use case. Its result goes to
 * handleUserTokenResponse or handleUserTokenFailure. Every login failure clears preferences and
 * sets one of three flags chosen by failure type. fetchAccounts is independent and publishes only
 * accounts with login enabled.
 */
package com.callador.install.login.account

import com.callador.install.core.retrofit.result.ApiResult
import android.util.Base64
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.callador.install.analytics.Analytics
import com.callador.install.model.base.ResultViewModel
import com.callador.install.prefs.PreferenceStore
import com.callador.install.usecase.GetAccountsUseCase
import com.callador.install.usecase.UseCase
import com.callador.install.usecase.UserTokenUseCase
import com.callador.install.font.ErrorMapper
import com.callador.install.core.retrofit.exception.Failure
import com.callador.install.installations.ati.model.AccountResponseModel
import com.callador.install.model.UserToken
import java.util.HashMap

class LoginViewModel(
    private val userTokenUseCase: UserTokenUseCase,
    private val accountsUseCase: GetAccountsUseCase,
    private val preferences: PreferenceStore
) : ResultViewModel() {

    val unknownFailureLiveData = MutableLiveData<Boolean>()
    val timeoutFailureLiveData = MutableLiveData<Boolean>()
    val networkFailureLiveData = MutableLiveData<Boolean>()
    val userTokenLiveData = MutableLiveData<UserToken?>()

    /**
     * These hold whatever login last set. requestUserToken called directly uses them as they are,
     * empty strings at first.
     */
    private var userName = ""
    private var password = ""
    /**
     * Kept so that a successful reply can store the same header under "authorization".
     */
    private var authToken = ""

    //Accounts
    val accountsLiveData = MutableLiveData<List<AccountResponseModel>?>()
    val failureLiveData = MutableLiveData<Failure>()

    private fun handleAccountFailure(it: Failure) {
        val data = HashMap<String, Any>()
        data["errorBody"] = Gson().toJson(ErrorMapper.toErrorBody(it))
        Analytics.logErrorWithProperties("GET_USER_ACCOUNTS_FAIL", data)
        failureLiveData.value = it
    }

    private fun handleAccountResponse(accounts: List<AccountResponseModel>?) {
        // The count is logged before filtering. A null list logs "null" and posts null.
        Analytics.logEventWithData("GET_USER_ACCOUNTS_SUCCESS", "count", "${accounts?.size}")
        // Only accounts whose loginEnabled is exactly true are kept, so null counts as disabled.
        // For example, three accounts flagged true, false and null log a count of "3" and post one
        // account.
        accountsLiveData.value = accounts?.filter {
            it.loginEnabled == true
        }
    }

    //Login
    private fun loginFailed(error: Failure) {
        // This wipes every stored value. The flags below are only ever set to true here, never
        // reset.
        preferences.clear()

        // NetworkConnection and IoFailure get their own flags. Every other failure, including the
        // EmptyToken produced on a missing token, sets the unknown flag.
        when (error) {
            is ApiResult.NetworkConnection -> {
                networkFailureLiveData.value = true
            }
            is ApiResult.IoFailure -> {
                timeoutFailureLiveData.value = true
            }
            else -> {
                unknownFailureLiveData.value = true
            }
        }
    }

    private fun handleUserTokenFailure(it: Failure) {
        val data = HashMap<String, Any>()
        data["errorBody"] = Gson().toJson(ErrorMapper.toErrorBody(it))
        Analytics.logEventWithProperties("LOGIN_FAIL", data)
        preferences.putString("X-Nspire-UserToken", "")
        loginFailed(it)
    }

    private fun handleUserTokenResponse(it: UserToken?) {
        // A reply without a token is a failed login, not a session.
        if (it?.token == null) return handleUserTokenFailure(ApiResult.EmptyToken)
        // Nothing is written unless a token is present, so a partial session is never stored.
        preferences.putString("authorization", authToken)
        preferences.putString("X-Nspire-UserToken", it?.token as String)
        preferences.putInt("tracker", 1)
        preferences.putString("userName", userName)
        Analytics.logEventWithData("LOGIN_SUCCESS", "userName", userName)
        userTokenLiveData.value = it
    }

    fun fetchAccounts() {
        accountsUseCase.execute({
            it.fold(::handleAccountFailure, { handleAccountResponse(it as List<AccountResponseModel>?) })
        }, UseCase.None())
    }

    fun requestUserToken() {
        // For example, "ann" with "pw" gives "ann:pw", Base64 "YW5uOnB3" and the header "Basic
        // YW5uOnB3". NO_WRAP keeps line breaks out of the header.
        val credentials = "$userName:$password"
        val encodedCredentials: String = Base64.encodeToString(credentials.toByteArray(), Base64.NO_WRAP)
        authToken = "Basic $encodedCredentials"
        // The whole Basic header, not the bare name, goes into the use case's username property.
        userTokenUseCase.username = authToken
        userTokenUseCase.execute({
            it.fold(::handleUserTokenFailure, ::handleUserTokenResponse)
        }, UseCase.None())
    }

    fun login(username: String, password: String) {
        this.userName = username
        this.password = password
        requestUserToken()
    }


}
