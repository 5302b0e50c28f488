/*
 * Drives the device-check steps of an install: looking up devices by serial number, pairing,
 * creating an instrumentation, unpairing, and appending notes to an asset. Each public method
 * first sets parameters on one of the injected use cases and then calls execute. The callback
 * folds the result into a private failure or success handler. Success handlers post to a LiveData.
 * Failure handlers log to Analytics and either post a numbered ScanDeviceStepApiFailure or set the
 * inherited state. The use cases are single shared instances, so a second call before the first
 * finishes overwrites their parameters.
 */
package com.callador.install.device.check

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.callador.install.analytics.Analytics
import com.callador.install.core.retrofit.exception.Failure
import com.callador.install.font.ErrorMapper
import com.callador.install.installations.ati.model.AssetModel
import com.callador.install.installations.ati.model.Attributes
import com.callador.install.installations.ati.model.DevicesCollection
import com.callador.install.installations.ati.model.PairedDeviceCollection
import com.callador.install.installations.ati.model.PairedDevices
import com.callador.install.installations.ati.model.ScanDeviceStepApiFailure
import com.callador.install.installations.fleet.model.FvsDeviceCollectionModel
import com.callador.install.model.Instrumentation
import com.callador.install.model.base.ResultViewModel
import com.callador.install.usecase.AssetUseCase
import com.callador.install.usecase.GetDeviceCollectionUseCase
import com.callador.install.usecase.GetInstrumentedDevicesUseCase
import com.callador.install.usecase.PairedDeviceUseCase
import com.callador.install.usecase.PostInstrumentationUseCase
import com.callador.install.usecase.SerialNumberSearchUseCase
import com.callador.install.usecase.UnPairUseCase
import com.callador.install.usecase.UseCase

/**
 * Each use case is held once and configured through its own properties or setters before execute,
 * so the same instance serves every call of its kind.
 */
class DeviceAssetViewModel(

  private val getDeviceCollectionUseCase: GetDeviceCollectionUseCase,
  private val assetUseCase: AssetUseCase,
  private val unPairUseCase: UnPairUseCase,
  private val postInstrumentationUseCase: PostInstrumentationUseCase,
  private val getInstrumentedDevicesUseCase: GetInstrumentedDevicesUseCase,
  private val pairedDeviceCollectionUseCase: PairedDeviceUseCase,
  private val getSearchedDeviceCollectionBySerialNumberUseCase: SerialNumberSearchUseCase
): ResultViewModel() {

  private val _fvsDevices = MutableLiveData<FvsDeviceCollectionModel>()
  private val _instrumentation = MutableLiveData<Instrumentation>()
  private val _pairSuccess = MutableLiveData<PairedDeviceCollection>()
  private val _devicesCollection = MutableLiveData<DevicesCollection>()
  private val _unPairSuccess = MutableLiveData<Unit>()
  private val _assetModel = MutableLiveData<AssetModel>()
  /**
   * Shared by steps 1, 3, 4 and 5; the step number in each posted failure is the only way
   * observers can tell which call failed.
   */
  private val _scanFailure = MutableLiveData<ScanDeviceStepApiFailure>()
  private val _pairedDevices = MutableLiveData<PairedDevices?>()
  /**
   * Written by fetchAsset and read only in handleGetAssetSuccess once the GET returns, so a later
   * fetchAsset before that point replaces the notes that get appended.
   */
  private var pendingNotes: String? = null

  val fvsDevices : MutableLiveData<FvsDeviceCollectionModel> get() = _fvsDevices

  val instrumentation: MutableLiveData<Instrumentation> get() = _instrumentation

  val pairedDeviceCollection: MutableLiveData<PairedDeviceCollection> get() = _pairSuccess

  val devicesCollection: MutableLiveData<DevicesCollection> get() =  _devicesCollection

  val unPairSuccess: MutableLiveData<Unit> get() = _unPairSuccess

  val assetModel: MutableLiveData<AssetModel> get() = _assetModel

  val scanFailure: MutableLiveData<ScanDeviceStepApiFailure> get() = _scanFailure

  val pairedDevices: MutableLiveData<PairedDevices?> get() = _pairedDevices

  private fun handleDeviceCollectionFailure(failure: Failure) {
    // Step 1 is the device-details lookup; this failure also reaches observers, unlike the FVS
    // search failure below.
    _scanFailure.value = ScanDeviceStepApiFailure(1/* GET Device Details */, failure)
    // The mapped error body is serialized to a JSON string so it fits a single analytics property.
    val logProperties =
      hashMapOf<String, Any>("errorBody" to Gson().toJson(ErrorMapper.toErrorBody(failure)))
    Analytics.logErrorWithProperties("GET_DEVICE_DETAILS_FAILURE", logProperties)
  }

  /**
   * Only logs; no LiveData is updated, so observers of fvsDevices get nothing on failure.
   */
  private fun handleDeviceCollectionSearchFailure(failure: Failure) {
    val logProperties =
      hashMapOf<String, Any>("errorBody" to Gson().toJson(ErrorMapper.toErrorBody(failure)))
    Analytics.logErrorWithProperties(
      "FVS_DEVICE_COLLECTION_API_FAILURE",
      logProperties
    )
  }

  private fun handleDeviceCollectionSearchSuccess(model: FvsDeviceCollectionModel) {
    Analytics.logEvent("FVS_DEVICE_COLLECTION_API_SUCCESS")
    _fvsDevices.value = model
  }

  private fun handleDeviceCollectionSuccess(collection: DevicesCollection) {
    _devicesCollection.value = collection
    // The collection is posted even when content is null or empty, but only a non-empty one is
    // logged. With two devices, only index 0 is logged, and a null id or serial is sent as "".
    collection.content?.takeIf { it.isNotEmpty() }?.let {
      val logProperties = hashMapOf<String, Any>(
        "deviceId" to (it[0].id ?: ""),
        "deviceSerialNumber" to (it[0].serialNumber ?: "")
      )
      Analytics.logEventWithProperties(
        "GET_DEVICE_DETAILS_SUCCESS",
        logProperties
      )
    }
  }

  private fun handleEditAssetFailure(failure: Failure) {
    // This id is the one handleGetAssetSuccess copied from the fetched model just before the edit
    // ran.
    val assetId = assetUseCase.assetId
    Analytics.logEventWithData("PLATFORM_UPDATE_ASSET_NOTES_FAILED", "assetId", assetId ?: "")
    _scanFailure.value = ScanDeviceStepApiFailure(5/* Step POST ASSET */, failure)
  }

  private fun handleEditAssetSuccess(model: AssetModel) {
    val assetId = assetUseCase.assetId
    Analytics.logEventWithData("PLATFORM_UPDATE_ASSET_NOTES_SUCCESS", "assetId", assetId ?: "")
    _assetModel.value = model
  }


  private fun handleGetAssetFailure(failure: Failure) {
    // Step 4; the edit never starts and pendingNotes keeps its value.
    _scanFailure.value = ScanDeviceStepApiFailure(4/* Step GET ASSET */, failure)
  }

  // Appends the pending notes to the fetched asset and saves it.
  private fun handleGetAssetSuccess(model: AssetModel?) {
    // A null model ends the chain silently: no edit, no LiveData update, no failure posted.
    model?.let { safeModel ->
      if (safeModel.attributes == null) {
        // Creating attributes here ensures the safe-call assignments below take effect instead of
        // being skipped.
        safeModel.attributes = Attributes()
      }

      if (safeModel.attributes?.notes != null) {
        // Existing notes "a" with pending "b" become "a;b"; with no existing notes the result is
        // just "b".
        safeModel.attributes?.notes = safeModel.attributes?.notes + ";" + pendingNotes
      } else {
        safeModel.attributes?.notes = pendingNotes
      }
      // The same assetUseCase ran the GET, so its asset, id and operation must all be reset to
      // EDIT_ASSET before executing again.
      assetUseCase.asset = safeModel
      assetUseCase.assetId = safeModel.id
      assetUseCase.operation = AssetUseCase.AssetOperation.EDIT_ASSET
      assetUseCase.execute(
        {
          it.fold(::handleEditAssetFailure, { handleEditAssetSuccess(it as AssetModel) })
        },
        UseCase.None()
      )
    }
  }


  private fun handleInstrumentationFailure(failure: Failure) {
    // Unlike the scan steps, this failure goes to the inherited state rather than scanFailure.
    state.value = failure
    val logProperties = hashMapOf<String, Any>(
      "errorBody" to Gson().toJson(ErrorMapper.toErrorBody(failure))
    )
    Analytics.logErrorWithProperties(
      "CREATE_INSTRUMENTATION_FAILED",
      logProperties
    )
  }

  private fun handleInstrumentationSuccess(instrumentation: Instrumentation) {
    _instrumentation.value = instrumentation
  }

  private fun handlePairedDeviceApiFailure(failure: Failure) {
    // Step 3 is adding the device to the asset; it is the failure path of
    // fetchPairedDeviceCollection.
    _scanFailure.value = ScanDeviceStepApiFailure(3/* Add device to asset  */, failure)
    val logProperties =
      hashMapOf<String, Any>("errorBody" to Gson().toJson(ErrorMapper.toErrorBody(failure)))
    Analytics.logErrorWithProperties("PAIR_DEVICE_FAILURE", logProperties)
  }

  private fun handlePairedDeviceApiSuccess(pairedDeviceCollection: PairedDeviceCollection) {
    _pairSuccess.value = pairedDeviceCollection
    Analytics.logEvent("PAIR_DEVICE_SUCCESS")
  }

  private fun handleQueryAssetAssociationFailure(failure: Failure) {
    // Logged under GET_INSTRUMENTATION_FAILURE, the event name used for the asset-association
    // query.
    state.value = failure
    val logProperties =
      hashMapOf<String, Any>("errorBody" to Gson().toJson(ErrorMapper.toErrorBody(failure)))
    Analytics.logErrorWithProperties("GET_INSTRUMENTATION_FAILURE", logProperties)
  }

  private fun handleQueryAssetAssociationSuccess(pairedDevice: PairedDevices) {
    _pairedDevices.value = pairedDevice
  }

  private fun handleUnPairAssetFailure(failure: Failure) {
    // Reported through the inherited state, not scanFailure.
    state.value = failure
    val logProperties = hashMapOf<String, Any>("errorBody" to Gson().toJson(ErrorMapper.toErrorBody(failure)))
    Analytics.logErrorWithProperties("UNPAIR_ASSET_FAILURE",
      logProperties
    )
  }

  private fun handleUnPairAssetSuccess(unit: Unit) {
    _unPairSuccess.value = unit
  }

  /**
   * Query the devices associated with the asset.
   */
  fun queryAssetAssociation(assetId: String) {
    // The asset id must be set before execute, because the use case reads it from its own
    // property.
    getInstrumentedDevicesUseCase.assetId = assetId
    getInstrumentedDevicesUseCase.execute(
      {
        it.fold(::handleQueryAssetAssociationFailure, { handleQueryAssetAssociationSuccess(it as PairedDevices) })
      },
      UseCase.None()
    )
  }

  /**
   * Search for the device collection by serial number.
   */
  fun searchDeviceCollection(serialNumber: String) {
    // Results go to devicesCollection, and failures post scan step 1. Compare
    // searchDeviceCollectionBySerialNumber, which uses a different use case and posts to
    // fvsDevices.
    getDeviceCollectionUseCase.serialNumber = serialNumber
    getDeviceCollectionUseCase.execute(
      { it.fold(::handleDeviceCollectionFailure, { handleDeviceCollectionSuccess(it as DevicesCollection) }) },
      UseCase.None()
    )
  }

  // Searches the FVS device collection by serial number.
  fun searchDeviceCollectionBySerialNumber(deviceSerialNumber: String) {
    // Failures here are only logged, so callers relying on this search see no failure event.
    getSearchedDeviceCollectionBySerialNumberUseCase.serialNumber = deviceSerialNumber
    getSearchedDeviceCollectionBySerialNumberUseCase.execute(
      {it.fold(::handleDeviceCollectionSearchFailure, { handleDeviceCollectionSearchSuccess(it as FvsDeviceCollectionModel) })},
      UseCase.None()
    )
  }

  /**
   * Unpair asset from the device
   */
  fun unPairAsset(assetId: String) {
    // Set through a setter rather than a property, but as elsewhere it must come before execute.
    unPairUseCase.setAssetId(assetId)
    unPairUseCase.execute(
      {
        it.fold(::handleUnPairAssetFailure, { handleUnPairAssetSuccess(it as Unit) })
      },
      UseCase.None()
    )
  }

  /**
   * Retrieve Asset Data to obtain notes along with other fields
   */
  fun fetchAsset(notes: String, assetId: String) {
    // The order matters: the id, the GET_SINGLE_ASSET operation and the pending notes are all set
    // before execute, because the success handler needs them to build and send the edit.
    assetUseCase.assetId = assetId
    assetUseCase.operation = AssetUseCase.AssetOperation.GET_SINGLE_ASSET
    pendingNotes = notes
    assetUseCase.execute(
      {
        it.fold(::handleGetAssetFailure, { handleGetAssetSuccess(it as AssetModel?) })
      },
      UseCase.None()
    )
  }

  /**
   * Pair the device to the asset
   */
  fun fetchPairedDeviceCollection(deviceId: String) {
    // Failure posts scan step 3 and success posts to pairedDeviceCollection.
    pairedDeviceCollectionUseCase.deviceId = deviceId
    pairedDeviceCollectionUseCase.execute(
      { it.fold(::handlePairedDeviceApiFailure, { handlePairedDeviceApiSuccess(it as PairedDeviceCollection) }) },
      UseCase.None()
    )
  }

  /**
   * Create the instrumentation of the device on the asset
   */
  fun createInstrumentation(assetId: String, deviceId: String) {
    // Both ids go to the use case in one call before execute; failure is reported through the
    // inherited state.
    postInstrumentationUseCase.setInstrumentation(assetId, deviceId)
    postInstrumentationUseCase.execute(
      {
        it.fold(::handleInstrumentationFailure, { handleInstrumentationSuccess(it as Instrumentation) })
      }, UseCase.None()
    )
  }
}
