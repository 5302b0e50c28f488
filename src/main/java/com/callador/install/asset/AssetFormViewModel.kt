/*
 * Fills one AssetModel from form values, including icon and initial odometer, then runs the asset
 * use case with a create or edit operation on that model. Call setAssetDetails before createAsset
 * or editAsset, since both hand the current model to the use case. Results go to createResult or
 * editResult, and failures from either operation set the inherited state.
 */
package com.callador.install.asset

import androidx.lifecycle.MutableLiveData
import com.callador.install.model.base.ResultViewModel
import com.callador.install.usecase.AssetUseCase
import com.callador.install.usecase.UseCase
import com.callador.install.core.retrofit.exception.Failure
import com.callador.install.installations.ati.model.AssetModel

class AssetFormViewModel(private val assetUseCase: AssetUseCase) : ResultViewModel() {

    val assetModel = AssetModel()
    val createResult = MutableLiveData<AssetModel>()
    val editResult = MutableLiveData<AssetModel>()

    /**
     * Shared by create and edit, so both failure paths end here.
     */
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
        // The id comes from assetModel as it stands, because setAssetDetails leaves it untouched.
        assetUseCase.assetId = assetModel.id
        assetUseCase.operation = AssetUseCase.AssetOperation.EDIT_ASSET
        assetUseCase.execute(
            onResult = { it.fold(::handleCreateAssetFailure, { handleEditAssetSuccess(it as AssetModel) }) },
            params = UseCase.None()
        )
    }

    fun setAssetDetails(
        assetName: String,
        vin: String,
        year: String,
        make: String,
        model: String,
        assetType: String,
        assetIcon: String,
        odometer: String
    ) {
        assetModel.name = assetName
        assetModel.vin = vin
        assetModel.year = year
        assetModel.make = make
        assetModel.model = model
        if (assetType.isNotEmpty()) {
            assetModel.type = assetType
        }
        if(assetIcon.isNotEmpty()) {
            // Safe call: when attributes is null, the icon is dropped and no attributes object is
            // created.
            assetModel.attributes?.icon = assetIcon
        }

        // Written unconditionally, so an empty odometer string replaces an earlier value, unlike
        // type and icon.
        assetModel.initialOdometer = odometer
        assetModel.assetGroupName = null
        assetModel.isSelected = null
    }
}
