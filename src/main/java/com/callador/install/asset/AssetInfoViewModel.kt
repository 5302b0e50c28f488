/*
 * Loads asset info through one use case, as a plain fetch, a new search or a later page. Each
 * request cancels the previous execution and adjusts the use case's query or offset before running
 * it. The result goes to assetInfo, or to state on failure. setPairingState changes the use case's
 * request type, which then applies to every later fetch.
 */
package com.callador.install.asset

import androidx.lifecycle.MutableLiveData
import com.callador.install.model.base.ResultViewModel
import com.callador.install.usecase.AtiAvsAssetUseCase
import com.callador.install.usecase.PairingState
import com.callador.install.usecase.UseCase
import com.callador.install.core.retrofit.exception.Failure
import com.callador.install.model.AssetInfoModel
import com.callador.install.tableofcontent.activity.TableOfContentOperation

class AssetInfoViewModel(private val getAssetUseCase: AtiAvsAssetUseCase) : ResultViewModel() {

    val assetInfo = MutableLiveData<AssetInfoModel>()

    private fun handleGetAssetFailure(failure: Failure) {
        state.value = failure
    }

    private fun handleGetAssetSuccess(assetModel: AssetInfoModel) {
        assetInfo.value = assetModel
    }

    fun fetchAsset() {
        // Runs with whatever query, offset and request type the use case already holds.
        getAssetUseCase.cancelExecution()
        getAssetUseCase.execute(
            onResult = { it.fold(::handleGetAssetFailure, { handleGetAssetSuccess(it as AssetInfoModel) }) },
            params = UseCase.None()
        )
    }

    fun searchAssets(searchQuery: String) {
        getAssetUseCase.cancelExecution()
        // A new search restarts at offset 0, e.g. a query entered after paging to 40 fetches from
        // 0 again.
        getAssetUseCase.setSearchQueryAndOffset(searchQuery, 0)
        getAssetUseCase.execute(
            onResult = { it.fold(::handleGetAssetFailure, { handleGetAssetSuccess(it as AssetInfoModel) }) },
            params = UseCase.None()
        )
    }

    fun fetchAssetsFrom(offset: Int) {
        getAssetUseCase.cancelExecution()
        // Keeps the current search query, so only the offset changes.
        getAssetUseCase.offset = offset
        getAssetUseCase.execute(
            onResult = { it.fold(::handleGetAssetFailure, { handleGetAssetSuccess(it as AssetInfoModel) }) },
            params = UseCase.None()
        )
    }

    /**
     * Only these four operations set a request type, and any other operation leaves the earlier
     * one in place.
     */
    fun setPairingState(selectedOperation: TableOfContentOperation) {
        if (selectedOperation == TableOfContentOperation.NEW_INSTALLATION) {
            getAssetUseCase.setAssetRequestType(PairingState.UNPAIRED)
        } else if (selectedOperation == TableOfContentOperation.DEVICE_REPLACEMENT
            || selectedOperation == TableOfContentOperation.TROUBLESHOOT_DEVICE
            || selectedOperation == TableOfContentOperation.EVENT_VIEWER) {
            getAssetUseCase.setAssetRequestType(PairingState.PAIRED)
        }
    }
}
