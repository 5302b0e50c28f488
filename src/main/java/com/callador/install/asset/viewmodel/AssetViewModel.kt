/*
 * Loads one asset and its event collection through two separate use cases. Each outcome goes to
 * its own LiveData, with one success and one failure stream per load. Each load method first sets
 * state on its use case and then runs execute with a callback. That callback folds the result into
 * one of the private handlers. The handlers use postValue, so results can arrive from any thread,
 * and observers see only the latest posted value.
 */
package com.callador.install.asset.viewmodel

import androidx.lifecycle.MutableLiveData
import com.callador.install.model.base.ResultViewModel
import com.callador.install.usecase.AssetUseCase
import com.callador.install.usecase.EventCollectionUseCase
import com.callador.install.usecase.UseCase
import com.callador.install.core.retrofit.exception.Failure
import com.callador.install.installations.ati.model.AssetModel
import com.callador.install.installations.ati.model.EventsCollection
import java.util.ArrayList

class AssetViewModel(
    private val assetUseCase: AssetUseCase,
    private val eventCollectionUseCase: EventCollectionUseCase
) : ResultViewModel() {

    val assetLiveData: MutableLiveData<AssetModel> = MutableLiveData()
    val assetFailureLiveData: MutableLiveData<Failure> = MutableLiveData()
    val eventsLiveData: MutableLiveData<EventsCollection> = MutableLiveData()
    val eventFailureLiveData: MutableLiveData<Failure> = MutableLiveData()

    fun loadAsset(assetId: String) {
        with(assetUseCase) {
            // These fields live on the shared use case, so they must be set before execute, and a
            // later call overwrites them.
            this.assetId = assetId
            operation = AssetUseCase.AssetOperation.GET_SINGLE_ASSET
            // On success the value is cast to AssetModel before it is posted, and a value of any
            // other type makes the cast throw.
            execute(
                { it.fold(::handleGetAssetFailure, { handleGetAssetSuccess(it as AssetModel) }) },
                UseCase.None()
            )
        }
    }

    fun loadEvents(assetId: String) {
        with(eventCollectionUseCase) {
            // Only the asset id varies per call, and the other query arguments are always null and
            // a new empty list.
            setEventQuery(assetId, null, ArrayList())
            execute(
                { it.fold(::handleGetEventFailure, { handleGetEventSuccess(it as EventsCollection) }) },
                UseCase.None()
            )
        }
    }

    private fun handleGetAssetFailure(failure: Failure) {
        assetFailureLiveData.postValue(failure)
    }

    private fun handleGetAssetSuccess(asset: AssetModel) {
        assetLiveData.postValue(asset)
    }

    private fun handleGetEventFailure(failure: Failure) {
        eventFailureLiveData.postValue(failure)
    }

    private fun handleGetEventSuccess(collection: EventsCollection) {
        eventsLiveData.postValue(collection)
    }
}
