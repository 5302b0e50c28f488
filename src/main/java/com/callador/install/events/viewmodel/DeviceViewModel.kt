/*
 * Drives the device steps of an install flow by setting a parameter on one injected use case,
 * running it and routing the result through `fold` to a private success or failure handler. Each
 * success handler publishes the returned model on its own LiveData. Failures go one of two ways:
 * device-collection and paired-device failures are posted on `scanFailure` with a numeric step
 * code, and the rest are posted on the inherited `state`. Every failure handler also serializes
 * `ErrorMapper.toErrorBody` to JSON with Gson and logs it to Analytics under an `errorBody` key.
 */
package com.callador.install.events.viewmodel

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.callador.install.analytics.Analytics
import com.callador.install.model.base.ResultViewModel
import com.callador.install.usecase.GetDeviceCollectionBySerialNumberUseCase
import com.callador.install.usecase.GetDeviceCollectionUseCase
import com.callador.install.usecase.GetInstrumentedDevicesUseCase
import com.callador.install.usecase.PairedDeviceUseCase
import com.callador.install.usecase.PostInstrumentationUseCase
import com.callador.install.usecase.UnPairUseCase
import com.callador.install.usecase.UseCase
import com.callador.install.font.ErrorMapper
import com.callador.install.core.retrofit.exception.Failure
import com.callador.install.installations.ati.model.DevicesCollection
import com.callador.install.installations.ati.model.PairedDeviceCollection
import com.callador.install.installations.ati.model.PairedDevices
import com.callador.install.installations.ati.model.ScanDeviceStepApiFailure
import com.callador.install.model.AvsDeviceCollectionModel
import com.callador.install.model.Instrumentation

class DeviceViewModel(
    private val getDeviceCollectionUseCase: GetDeviceCollectionUseCase,
    private val unPairUseCase: UnPairUseCase,
    private val postInstrumentationUseCase: PostInstrumentationUseCase,
    private val getInstrumentedDevicesUseCase: GetInstrumentedDevicesUseCase,
    private val pairedDeviceCollectionUseCase: PairedDeviceUseCase,
    private val getDeviceCollectionBySerialNumberUseCase: GetDeviceCollectionBySerialNumberUseCase
) :
    ResultViewModel() {

    /**
     * Only two codes are posted here: 1 from `fetchDeviceCollection` failures and 4 from
     * `fetchPairedDevice` failures. The other operations report failures through `state`.
     */
    var scanFailure = MutableLiveData<ScanDeviceStepApiFailure>()
        private set
    /**
     * The `private set` accessors stop callers from swapping these LiveData objects, but the
     * handlers below still assign their `value`.
     */
    var devicesCollection = MutableLiveData<DevicesCollection>()
        private set
    var unpairResult = MutableLiveData<Unit>()
        private set
    var pairedDeviceCollection = MutableLiveData<PairedDeviceCollection>()
        private set
    var pairedDevices = MutableLiveData<PairedDevices>()
        private set
    var instrumentation = MutableLiveData<Instrumentation>()
        private set
    var avsDeviceCollection = MutableLiveData<AvsDeviceCollectionModel>()
        private set

    /**
     * The serial number reaches the use case only through its property, because `execute` receives
     * `UseCase.None()`, so the assignment must come before `execute`.
     */
    fun fetchDeviceCollection(serialNumber: String) {
        getDeviceCollectionUseCase.serialNumber = serialNumber
        getDeviceCollectionUseCase.execute(
            { it.fold(::handleDeviceCollectionFailure, { handleDeviceCollectionSuccess(it as DevicesCollection) }) },
            UseCase.None()
        )
    }

    /**
     * Unlike `fetchDeviceCollection`, this publishes to `avsDeviceCollection`, and a failure goes
     * to `state` rather than `scanFailure`.
     */
    fun searchDeviceCollection(deviceSerialNumber: String) {
        getDeviceCollectionBySerialNumberUseCase.serialNumber = deviceSerialNumber
        getDeviceCollectionBySerialNumberUseCase.execute(
            { it.fold(::handleDeviceCollectionSearchFailure, { handleDeviceCollectionSearchSuccess(it as AvsDeviceCollectionModel) }) },
            UseCase.None()
        )
    }

    /**
     * Both ids are handed over through `setInstrumentation` before `execute`, for the same reason:
     * the params object passed to `execute` carries nothing.
     */
    fun createInstrumentation(assetId: String, deviceId: String) {
        postInstrumentationUseCase.setInstrumentation(assetId, deviceId)
        postInstrumentationUseCase.execute(
            { it.fold(::handleInstrumentationFailure, { handleInstrumentationSuccess(it as Instrumentation) }) },
            UseCase.None()
        )
    }

    /**
     * On success the result is `Unit`, so observers of `unpairResult` learn only that the call
     * completed.
     */
    fun unPairAsset(assetId: String) {
        unPairUseCase.setAssetId(assetId)
        unPairUseCase.execute({ it.fold(::handleUnPairAssetFailure, { handleUnPairAssetSuccess(it as Unit) }) }, UseCase.None())
    }

    fun fetchPairedDevice(deviceId: String) {
        pairedDeviceCollectionUseCase.deviceId = deviceId
        pairedDeviceCollectionUseCase.execute(
            { it.fold(::handlePairedDeviceApiFailure, { handlePairedDeviceApiSuccess(it as PairedDeviceCollection) }) },
            UseCase.None()
        )
    }

    /**
     * The answer is published as `PairedDevices` on `pairedDevices`, which is separate from the
     * `pairedDeviceCollection` filled by `fetchPairedDevice`.
     */
    fun queryAssetAssociation(assetId: String) {
        getInstrumentedDevicesUseCase.assetId = assetId
        getInstrumentedDevicesUseCase.execute(
            { it.fold(::handleQueryAssetAssociationFailure, { handleQueryAssetAssociationSuccess(it as PairedDevices) }) },
            UseCase.None()
        )
    }

    /**
     * `scanFailure` is set before the JSON is built, so observers are told of the failure even if
     * building the analytics payload takes time.
     */
    private fun handleDeviceCollectionFailure(failure: Failure) {
        scanFailure.value = ScanDeviceStepApiFailure(1, failure)
        val params: MutableMap<String, Any> = HashMap()
        val jsonString = Gson().toJson(ErrorMapper.toErrorBody(failure))
        params["errorBody"] = jsonString
        Analytics.logErrorWithProperties("GET_DEVICE_DETAILS_FAILURE", params)
    }

    private fun handleDeviceCollectionSearchSuccess(model: AvsDeviceCollectionModel) {
        Analytics.logError("AVS_DEVICE_COLLECTION_API_SUCCESS")
        avsDeviceCollection.value = model
    }

    /**
     * This failure leaves `scanFailure` untouched and updates `state` only after the error has
     * been logged.
     */
    private fun handleDeviceCollectionSearchFailure(failure: Failure) {
        val params: MutableMap<String, Any> = HashMap()
        val jsonString = Gson().toJson(ErrorMapper.toErrorBody(failure))
        params["errorBody"] = jsonString
        Analytics.logErrorWithProperties("AVS_DEVICE_COLLECTION_API_FAILURE", params)
        state.value = failure
    }

    /**
     * The LiveData is updated first and on every success, including when `content` is null or
     * empty.
     */
    private fun handleDeviceCollectionSuccess(devicesCollection: DevicesCollection) {
        this.devicesCollection.value = devicesCollection
        // Only the first device is reported. For example, if `content` holds devices A and B, only
        // A's id and serial number are logged. If `content` is null or empty, no event is sent.
        if (devicesCollection.content != null && devicesCollection.content.isNotEmpty()) {
            val params: MutableMap<String, Any> = HashMap()
            // A null id or serial number is logged as an empty string, so the map values are never
            // null.
            params["deviceId"] = devicesCollection.content[0].id ?: ""
            params["deviceSerialNumber"] = devicesCollection.content[0].serialNumber ?: ""
            Analytics.logEventWithProperties("GET_DEVICE_DETAILS_SUCCESS", params)
        }
    }

    private fun handleInstrumentationSuccess(instrumentation: Instrumentation) {
        this.instrumentation.value = instrumentation
    }

    private fun handleInstrumentationFailure(failure: Failure) {
        state.value = failure
        val params: MutableMap<String, Any> = HashMap()
        val jsonString = Gson().toJson(ErrorMapper.toErrorBody(failure))
        params["errorBody"] = jsonString
        Analytics.logErrorWithProperties("CREATE_INSTRUMENTATION_FAILED", params)
    }

    private fun handlePairedDeviceApiFailure(failure: Failure) {
        // Step code 4 lets observers of `scanFailure` tell this failure apart from a
        // device-collection failure, which uses code 1.
        scanFailure.value = ScanDeviceStepApiFailure(4, failure)
        val params: MutableMap<String, Any> = HashMap()
        val jsonString = Gson().toJson(ErrorMapper.toErrorBody(failure))
        params["errorBody"] = jsonString
        Analytics.logErrorWithProperties("PAIR_DEVICE_FAILURE", params)
    }

    /**
     * The LiveData is set before the success event is logged. No properties are attached to the
     * event.
     */
    private fun handlePairedDeviceApiSuccess(pairedDeviceCollection: PairedDeviceCollection) {
        this.pairedDeviceCollection.value = pairedDeviceCollection
        Analytics.logEvent("PAIR_DEVICE_SUCCESS")
    }

    private fun handleUnPairAssetSuccess(result: Unit) {
        unpairResult.value = result
    }

    /**
     * The failure is posted to `state` before logging, matching the instrumentation and
     * asset-query failure handlers.
     */
    private fun handleUnPairAssetFailure(result: Failure) {
        state.value = result
        val params: MutableMap<String, Any> = HashMap()
        val jsonString = Gson().toJson(ErrorMapper.toErrorBody(result))
        params["errorBody"] = jsonString
        Analytics.logErrorWithProperties("UNPAIR_ASSET_FAILURE", params)
    }

    private fun handleQueryAssetAssociationSuccess(devices: PairedDevices) {
        pairedDevices.value = devices
    }

    /**
     * This handles failures of `queryAssetAssociation`. They are logged under
     * `GET_INSTRUMENTATION_FAILURE` and surfaced through `state`.
     */
    private fun handleQueryAssetAssociationFailure(failure: Failure) {
        state.value = failure
        val params: MutableMap<String, Any> = HashMap()
        val jsonString = Gson().toJson(ErrorMapper.toErrorBody(failure))
        params["errorBody"] = jsonString
        Analytics.logErrorWithProperties("GET_INSTRUMENTATION_FAILURE", params)
    }
}
