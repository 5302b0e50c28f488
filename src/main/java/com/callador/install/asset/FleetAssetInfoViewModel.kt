/*
 * Fetches fleet asset data through one shared GetFvsAssetUseCase and exposes it to the UI. Each of
 * the three load paths first cancels the running execution. It then adjusts search or paging state
 * held on the use case and executes with UseCase.None(), so all inputs travel as use case state
 * rather than as params. Results fold into assetInfo on success or into the inherited state
 * LiveData on failure. onOperationSelected writes the pairing filter onto the same use case
 * instance.
 */
package com.callador.install.asset

import androidx.lifecycle.MutableLiveData
import com.callador.install.model.base.ResultViewModel
import com.callador.install.usecase.GetFvsAssetUseCase
import com.callador.install.usecase.PairingState
import com.callador.install.usecase.UseCase
import com.callador.install.core.retrofit.exception.Failure
import com.callador.install.model.fleet.FleetAssetInfoModel
import com.callador.install.tableofcontent.activity.TableOfContentOperation

class FleetAssetInfoViewModel(private val getAssetUseCase: GetFvsAssetUseCase) : ResultViewModel() {

  val assetInfo = MutableLiveData<FleetAssetInfoModel>()

  fun loadAsset() {
    getAssetUseCase.cancelExecution()
    // The success value is cast to FleetAssetInfoModel; a value of any other type throws
    // ClassCastException inside this callback.
    getAssetUseCase.execute(
        { it.fold(::handleGetAssetFailure, { handleGetAssetSuccess(it as FleetAssetInfoModel) }) }, UseCase.None()
    )
  }

  fun searchAsset(searchQuery: String) {
    getAssetUseCase.cancelExecution()
    getAssetUseCase.setSearchParams(searchQuery, 0)
    getAssetUseCase.execute(
        { it.fold(::handleGetAssetFailure, { handleGetAssetSuccess(it as FleetAssetInfoModel) }) }, UseCase.None()
    )
  }

  fun loadAssetByIndex(index: Int) {
    getAssetUseCase.cancelExecution()
    getAssetUseCase.start = index
    getAssetUseCase.execute(
        { it.fold(::handleGetAssetFailure, { handleGetAssetSuccess(it as FleetAssetInfoModel) }) }, UseCase.None()
    )
  }

  private fun handleGetAssetFailure(failure: Failure) {
    state.value = failure
  }

  private fun handleGetAssetSuccess(result: FleetAssetInfoModel) {
    assetInfo.value = result
  }

  /**
   * Operations other than these four leave the previously set request type unchanged.
   */
  fun onOperationSelected(selectedOperation: TableOfContentOperation) {
    if (selectedOperation == TableOfContentOperation.NEW_INSTALLATION)
      getAssetUseCase.setAssetRequestType(PairingState.UNPAIRED)
    else if (selectedOperation == TableOfContentOperation.DEVICE_REPLACEMENT ||
        selectedOperation == TableOfContentOperation.TROUBLESHOOT_DEVICE ||
        selectedOperation == TableOfContentOperation.EVENT_VIEWER) {
      getAssetUseCase.setAssetRequestType(PairingState.PAIRED)
    }
  }

}
