/*
 * Drives account selection and EULA loading. selectAccount stores the chosen account, clears the
 * stored user token and asks for a new one using the stored "authorization" value. The token reply
 * goes to getAccountDetails, which either loads the account list or checks JWT roles and loads the
 * identity. Failures are logged to Analytics and mapped onto the networkError, serverError and
 * genericError flags. loadEula is a separate call that stores agreement data, or stores the
 * identity when no agreement comes back, so the identity must already be loaded in that case.
 */
package com.callador.install.accountselect

import com.callador.install.core.retrofit.result.ApiResult
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import com.callador.install.analytics.Analytics
import com.callador.install.model.base.ResultViewModel
import com.callador.install.font.AppUtils
import com.callador.install.font.ErrorMapper
import com.callador.install.font.SingleEventLiveData
import com.callador.install.prefs.PreferenceStore
import com.callador.install.usecase.EulaUseCase
import com.callador.install.usecase.GetAccountsUseCase
import com.callador.install.usecase.IdentityUseCase
import com.callador.install.usecase.UseCase
import com.callador.install.usecase.UserTokenUseCase
import com.callador.install.config.AppConfig
import com.callador.install.core.retrofit.exception.Failure
import com.callador.install.installations.ati.model.AccountResponseModel
import com.callador.install.JwtDecoder
import com.callador.install.model.EulaResponseModel
import com.callador.install.model.IdentityResponseModel
import com.callador.install.model.UserToken

@Instrumented
class AccountSelectViewModel(
    private val userTokenUseCase: UserTokenUseCase,
    private val accountsUseCase: GetAccountsUseCase,
    private val eulaUseCase: EulaUseCase,
    private val sessionStore: PreferenceStore?,
    private val identityUseCase: IdentityUseCase,
) : ResultViewModel() {
    var genericError = SingleEventLiveData<Boolean>()
        private set
    var accountResults = MutableLiveData<List<AccountResponseModel>>()
        private set
    var identityLoaded = SingleEventLiveData<Boolean>()
        private set
    var emptyResponse = SingleEventLiveData<Boolean>()
        private set
    /**
     * Set before loadingDone fires. It is true only when the EULA reply had no first entry with an
     * id.
     */
    var noAgreement = false
        private set
    var eulaContent: String? = null
         private set
    var networkError = SingleEventLiveData<Boolean>()
        private set
    var serverError = SingleEventLiveData<Boolean>()
        private set

    /**
     * Carries the role check result when it fails, as (false, roles from the token), so observers
     * can react to an unauthorized token.
     */
    val accountSelection = SingleEventLiveData<Pair<Boolean, ArrayList<String>?>>()
    private var clearSession = false;
    val loadingDone = SingleEventLiveData<Boolean>()

    /**
     * lateinit: reading it before the first account reply is handled throws
     * UninitializedPropertyAccessException.
     */
    lateinit var accountResult: List<AccountResponseModel>

    /**
     * Serializes the mapped error body to JSON under "errorBody" for Analytics, then raises the
     * matching error flag.
     */
    private fun handleAccountFailure(failure: Failure) {
        val errorBodyMap = HashMap<String, Any>()
        errorBodyMap["errorBody"] = GsonInstrumentation.toJson(Gson(), ErrorMapper.toErrorBody(failure))
        Analytics.logErrorWithProperties(
            "GET_USER_ACCOUNTS_FAIL",
            errorBodyMap
        )
        handleFailureApiState(failure)
    }
    private fun handleAccountResponse(response: List<AccountResponseModel>?) {
        // The count is the size as text. A null response logs the string "null", not "0".
        Analytics.logEventWithData(
            "GET_USER_ACCOUNTS_SUCCESS",
            "count", response?.size.toString()
        )
        // Keeps only accounts whose loginEnabled is exactly true. For example, flags true, null
        // and false give a list of one. A null response gives an empty list.
        val filteredList: List<AccountResponseModel>
        if(response!=null){
            val enabledAccounts = mutableListOf<AccountResponseModel>()
            response.forEach { it ->
                if (it.loginEnabled==true) {
                    enabledAccounts.add(it)
                }
            }
            filteredList = enabledAccounts
        }else{
            filteredList = emptyList()
        }
        // The same list goes to the plain property for synchronous reads and to the LiveData for
        // observers.
        accountResult = filteredList
        accountResults.value = filteredList

    }

    private fun handleEulaFailure(failure: Failure) {
        val errorBodyMap = HashMap<String, Any>()
        errorBodyMap["errorBody"] = GsonInstrumentation.toJson(Gson(), ErrorMapper.toErrorBody(failure))
        Analytics.logErrorWithProperties(
            "GET_USER_AGREEMENT_FAIL",
            errorBodyMap
        )
        // Blanks the stored user token so a failed EULA load does not leave a usable session token
        // behind.
        sessionStore?.putString("X-Nspire-UserToken","");
        // Compares by equality with the NetworkConnection result. Every other failure is treated
        // as generic, and loadingDone reports false.
        if (failure == ApiResult.NetworkConnection) {
            networkError.value = true
        } else {
            genericError.value = true
        }
        loadingDone.value = false
    }

    private fun handleEulaSuccess(response: EulaResponseModel) {
        Analytics.logEvent("GET_USER_AGREEMENT_SUCCESS")
        // An agreement counts only if the first content entry has an id. That id is stored as text
        // under "invitationId" and its content is kept for display.
        if (response.content.isNotEmpty() && response.content[0].id != null) {
            val invitationId = response.content[0].id
            noAgreement = false
            sessionStore?.putString("invitationId", invitationId.toString())
            eulaContent = response.content[0].content
        } else {
            // No agreement returned: store the loaded identity instead
            saveIdentityToStore()
            noAgreement = true
        }
        // Fires after noAgreement and eulaContent are set, so observers read the final values in
        // both branches.
        loadingDone.value = true

    }

    private fun handleIdentityFailure(failure: Failure) {
        val errorBodyMap = HashMap<String, Any>()
        errorBodyMap["errorBody"] = GsonInstrumentation.toJson(Gson(), ErrorMapper.toErrorBody(failure))
        Analytics.logErrorWithProperties(
            "GET_IDENTITY_FAIL",
            errorBodyMap
        )
        handleFailureApiState(failure)
    }

    private fun handleIdentityResponse(response: IdentityResponseModel) {
        applyIdentity(response)
    }

    private fun handleUserTokenFailure(failure: Failure) {
        Analytics.logEvent("GET_ACCOUNT_USER_TOKEN_FAIL")
        sessionStore?.putString("X-Nspire-UserToken","");
        handleFailureApiState(failure)
    }

    /**
     * Unauthorized raises serverError, NetworkConnection raises networkError, and everything else
     * raises genericError. A null response body also posts emptyResponse as false.
     */
    private fun handleFailureApiState(sourceState: Failure) {
        when (sourceState) {
            is ApiResult.Unauthorized -> {
                serverError.value = true
            }
            is ApiResult.NetworkConnection -> {
                networkError.value = true
            }
            is ApiResult.UnexpectedFailure -> {
                if (sourceState.throwable is NullPointerException &&
                    sourceState.throwable.message == "Response body is null"
                ) {
                    genericError.value = true
                    emptyResponse.value = false
                } else {
                    genericError.value = true
                }
            }
            else -> {
                genericError.value = true
            }
        }
    }

    /**
     * Only mode 1 turns on the role check in resolveAccountsForToken. Any other value accepts
     * every token.
     */
    private var loginMode = 0

    fun setLoginMode(mode: Int) {
        this.loginMode = mode
    }

    private var identity: IdentityResponseModel? = null

    fun getIdentity(): IdentityResponseModel? {
        return identity;
    }

    /**
     * A different account, compared with the stored accountID, replaces the stored id and name,
     * blanks the token and fetches a new one. Reselecting the same account reuses the stored
     * token, and signInHandler runs only if its roles pass.
     */
    fun selectAccount(model: AccountResponseModel,signInHandler: () -> Unit) {
        val previousAccountID = sessionStore?.getString("accountID")
        if (clearSession) {
            sessionStore?.putString("accountID", model.id)
            sessionStore?.putString("accountName", model.name)
            sessionStore?.putString("X-Nspire-UserToken","");
            fetchUserToken()
        } else {
            if (previousAccountID != model.id) {
                sessionStore?.putString("accountID", model.id)
                sessionStore?.putString("accountName", model.name)
                sessionStore?.putString("X-Nspire-UserToken","");
                fetchUserToken()
            } else {
                // No token is passed here, so the role check reads the stored user token.
                val accountMap = resolveAccountsForToken()
                if(accountMap.first){
                    signInHandler.invoke()
                }else{
                    accountSelection.value = accountMap
                }
            }
        }

        //Adding into analytics
        val propertiesMap = HashMap<String, Any?>()
        propertiesMap["accountName"] = model.name
        propertiesMap["accountID"] = model.id

        Analytics.logEventWithProperties("SELECT_USER_ACCOUNT",propertiesMap)


    }

    /**
     * When the stored "authorization" is null or empty, nothing runs: no request is made and no
     * error flag is raised. A successful reply is passed straight into getAccountDetails.
     */
    private fun fetchUserToken() {
        //Fetch User Token
        val userName = sessionStore?.getString("authorization")
        if (userName != null && userName.isNotEmpty()) {
            userTokenUseCase.username = userName
            userTokenUseCase.execute(
                onResult = {
                    it.fold(
                        ::handleUserTokenFailure,
                        ::getAccountDetails
                    )
                },
                UseCase.None()
            )

        }
    }

    fun loadEula() {
        eulaUseCase.setRetrieveEulaOptions(false, true)
        eulaUseCase.execute(onResult = {
            it.fold(::handleEulaFailure, { handleEulaSuccess(it as EulaResponseModel) })
        }, UseCase.None())
    }
    /**
     * Loads the accounts or the identity for the given user token
     *
     * @param token user token, or null to load the accounts
     *
     * @return unit
     */
     fun getAccountDetails(token: UserToken?) {
         // Only a null token or a blank token string loads accounts here. If token.token is null,
         // the safe call yields null, equals("") is false, and the scope check decides.
         if(token == null || token.token?.trim().equals("")){
             accountsUseCase.execute(
                 onResult = {
                     it.fold(
                         ::handleAccountFailure,
                         { handleAccountResponse(it as List<AccountResponseModel>?) }
                     )
                 },
                 UseCase.None()
             )
         }else if(token.scope.equals("USER_SCOPE")){
             // A USER_SCOPE token also loads the account list instead of the identity.
             accountsUseCase.execute(
                 onResult = {
                     it.fold(
                         ::handleAccountFailure,
                         { handleAccountResponse(it as List<AccountResponseModel>?) }
                     )
                 },
                 UseCase.None()
             )
         }else{
             // Other scopes must pass the role check before the identity request starts. Success
             // is logged only on that path.
             val accountMap = resolveAccountsForToken(token)
             if(accountMap.first){
                 logUserTokenSuccess()
                 identityUseCase.execute(
                     onResult = {
                         it.fold(
                             ::handleIdentityFailure,
                             { handleIdentityResponse(it as IdentityResponseModel) }
                         )
                     },
                     UseCase.None()
                 )
             }else{
                 accountSelection.value = accountMap
             }
         }

    }
    /**
     * Uses the passed token's string first and the stored user token second. If both are null, an
     * empty string goes to JwtDecoder.
     */
    private fun resolveAccountsForToken(token: UserToken? = null) :  Pair<Boolean, ArrayList<String>?> {
        var authToken = token?.token
        if(authToken == null){
           authToken = sessionStore?.getString("X-Nspire-UserToken")
        }
        val roles = JwtDecoder.getRoles(authToken ?: "")
        // Login mode 1 only accepts tokens holding a supported fleet admin or installer role
        if(loginMode == 1){
            var roleAuthorized = false;
            // Builds one list from both comma-separated settings, for example "A,B" and "C" giving
            // [A, B, C]. Entries are compared exactly as split, without trimming, and any single
            // match authorizes.
            val authorizedRoles = AppConfig.fleetSupportedAdminRoles.split(
            ",") + AppConfig.fleetSupportedInstallerRoles.split(",")
            authorizedRoles.forEach {
              if(roles?.contains(it) == true){
                  roleAuthorized = true
              }
            }
            if(roleAuthorized){
                return (Pair(true,roles))
            }else{
                return (Pair(false,roles))
            }
        }else{
            // Outside mode 1 the result is always (true, roles), even when roles is null.
            return (Pair(true,roles))
        }
    }

    private fun logUserTokenSuccess() {
        val propertiesMap = HashMap<String, Any?>()
        // The cast to String fails if accountID is absent or the store is null, so the account
        // must be stored before this runs.
        propertiesMap["accountID"] = sessionStore?.getString("accountID") as String
        propertiesMap["accountName"] = sessionStore?.getString("accountName")
        propertiesMap["userName"] = sessionStore?.getString("userName")
        Analytics.logEventWithProperties("GET_ACCOUNT_USER_TOKEN_SUCCESS", propertiesMap)
    }

    /**
     * Handle user Identity
     *
     * @param identityResponse Response for user Identity
     *
     * @return Unit
     */
    private fun applyIdentity(
        identityResponse: IdentityResponseModel?
    ) {
        // An identity without an account id clears the whole store and raises genericError instead
        // of signalling success.
        if (identityResponse?.account?.id == null) {
            sessionStore?.clear();
            genericError.value = true
        } else {
            identity = identityResponse
            Analytics.logEvent("GET_IDENTITY_SUCCESS")
            // Blanking the stored accountID makes the next selectAccount treat any non-empty
            // account id as new and fetch a fresh token.
            sessionStore?.putString("accountID", "");
            identityLoaded.value = true
        }
    }

    private fun saveIdentityToStore() {
        // The not-null assertion requires applyIdentity to have succeeded before an empty EULA
        // reply arrives.
        AppUtils.storeUserIdentity(sessionStore, identity!!)
    }

    companion object
}
