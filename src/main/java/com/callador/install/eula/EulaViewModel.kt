/*
 * Sends the user's acceptance of the end-user agreement through the use case and turns the outcome
 * into a Boolean on acceptanceStatus, logging an analytics event either way. The request must be
 * set on the use case before execute runs, because execute itself receives only None. The result
 * callback folds a failure into the failure property plus false, and a success into true.
 */
package com.callador.install.eula

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.callador.install.analytics.Analytics
import com.callador.install.model.base.ResultViewModel
import com.callador.install.font.ErrorMapper
import com.callador.install.usecase.EulaUseCase
import com.callador.install.usecase.UseCase
import com.callador.install.core.retrofit.exception.Failure
import com.callador.install.model.AcceptEulaRequestModel
import com.callador.install.model.EulaResponseModel

class EulaViewModel(private val eulaUseCase: EulaUseCase) : ResultViewModel() {
    /*
    * MutableLiveData keeps track of whether the request succeeded or failed
    */
    val acceptanceStatus = MutableLiveData<Boolean>()

    /**
     * Holds the last failure and only handleEulaFailure sets it. A later success does not clear
     * it, so read it only after a false status.
     */
    var failure: Failure? = null
        private set(value) {
            field = value
        }

    fun acceptEula(request: AcceptEulaRequestModel) {
        // The request goes in through the use case's setter because the call below passes only
        // None.
        eulaUseCase.setAcceptEulaRequest(request)
        eulaUseCase.execute({
            it.fold(
                    { failure -> handleEulaFailure(failure) },
                    { success -> handleEulaSuccess(success as EulaResponseModel)}
            )
        }, UseCase.None())
    }

    private fun handleEulaFailure(failure: Failure) {
        val properties = HashMap<String, Any>()
        // The failure is mapped to an error body and serialized to JSON so analytics receives it
        // as one string property.
        properties["errorBody"] = Gson().toJson(ErrorMapper.toErrorBody(failure))

        Analytics.logErrorWithProperties("ACCEPT_USER_AGREEMENT_FAIL", properties)
        this.failure = failure
        // Assigning value uses setValue, which LiveData allows only on the main thread.
        acceptanceStatus.value = false
    }
    private fun handleEulaSuccess(success: EulaResponseModel) {
        Analytics.logEvent("ACCEPT_USER_AGREEMENT_SUCCESS")
        acceptanceStatus.value = true
    }
}
