/*
 * Collects asset form values into one AssetModel and sends it through the asset use case as a
 * create or an edit. setAssetDetails fills the model first. createAsset or editAsset then assigns
 * that same model and an operation to the use case before running it. Successes go to createResult
 * or editResult, and failures from either call go to the inherited state.
 */
package com.callador.install.asset

import androidx.lifecycle.MutableLiveData
import com.callador.install.model.base.ResultViewModel
import com.callador.install.usecase.AssetUseCase
import com.callador.install.usecase.UseCase
import com.callador.install.core.retrofit.exception.Failure
import com.callador.install.installations.ati.model.AssetModel

class AssetCreateEditViewModel (private val assetUseCase: AssetUseCase) : ResultViewModel() {

    /**
     * One instance for the view model's life, filled in place, so any field that setAssetDetails
     * does not rewrite keeps its earlier value.
     */
    val assetModel = AssetModel()
    val createResult = MutableLiveData<AssetModel>()
    val editResult = MutableLiveData<AssetModel>()

    private fun handleCreateAssetFailure(failure: Failure) {
        state.value = failure
    }

    private fun handleCreateAssetSuccess(model: AssetModel) {
        createResult.value = model
    }

    private fun handleEditAssetSuccess(model: AssetModel) {
        editResult.value = model
    }

    fun createAsset() {
        assetUseCase.asset = assetModel
        assetUseCase.operation = AssetUseCase.AssetOperation.CREATE_ASSET
        assetUseCase.execute(
            onResult = { it.fold(::handleCreateAssetFailure, { handleCreateAssetSuccess(it as AssetModel) }) },
            params = UseCase.None()
        )
    }

    fun editAsset() {
        assetUseCase.asset = assetModel
        // setAssetDetails never sets id, so the edit targets whatever id assetModel already holds.
        assetUseCase.assetId = assetModel.id
        assetUseCase.operation = AssetUseCase.AssetOperation.EDIT_ASSET
        assetUseCase.execute(
            onResult = { it.fold(::handleCreateAssetFailure, { handleEditAssetSuccess(it as AssetModel) }) },
            params = UseCase.None()
        )
    }

    fun setAssetDetails(assetName: String, vin: String, year: String, make: String, model: String, assetType: String) {
        assetModel.name = assetName
        assetModel.vin = vin
        assetModel.year = year
        assetModel.make = make
        assetModel.model = model
        // An empty type keeps the earlier value, e.g. passing "" after "Truck" leaves type as
        // "Truck".
        if(assetType.isNotEmpty()) {
            assetModel.type = assetType
        }
        assetModel.assetGroupName = null
        assetModel.isSelected = null
    }
}
