/*
 * Looks up a device by serial number and maps its model code to a VehicleKit using comma-separated
 * model lists from AppConfig, and separately unpairs an asset. Each public call sets its input on
 * a use case, runs it, and folds the result into one of the LiveData fields: deviceType or
 * apiFailure for the lookup, unPairResult or the inherited state for unpairing. Lookup failures
 * are also logged to Analytics with a JSON error body.
 */
package com.callador.install.events.viewmodel

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.Instrumented
import com.callador.install.analytics.Analytics
import com.callador.install.model.base.ResultViewModel
import com.callador.install.font.ErrorMapper
import com.callador.install.usecase.GetDeviceBySerialNumberUseCase
import com.callador.install.usecase.UnPairUseCase
import com.callador.install.usecase.UseCase
import com.callador.install.config.AppConfig
import com.callador.install.core.retrofit.exception.Failure
import com.callador.install.installations.ati.view.VehicleKit
import com.callador.install.model.AvsDevice
import java.util.HashMap
import java.util.Locale

@Instrumented
class AvsDeviceViewModel(
    private val unPairUseCase: UnPairUseCase,
    private val getDeviceBySerialNumberUseCase: GetDeviceBySerialNumberUseCase
) : ResultViewModel() {

    /**
     * Emits Unit after a successful unpair; only this class can replace the LiveData instance.
     */
    var unPairResult = MutableLiveData<Unit>()
        private set
    val deviceType = MutableLiveData<VehicleKit>()
    val apiFailure = MutableLiveData<Failure>()

    /**
     * Serializes the mapped error body to JSON for the analytics event, then publishes the failure
     * to apiFailure observers.
     */
    private fun handleApiFailure(failure: Failure) {
        val map = HashMap<String, Any>()
        val gsonBody = Gson().toJson(ErrorMapper.toErrorBody(failure))
        map["errorBody"] = gsonBody
        Analytics.logErrorWithProperties("AVS_DEVICE_API_FAILURE", map)
        apiFailure.value = failure
    }

    // Matches the device model against the comma-separated model lists from the config
    private fun handleDeviceInfo(avsDevice: AvsDevice) {
        // Both sides are uppercased, so matching ignores case: "ab12" matches the config value
        // "AB12,CD34", which splits into ["AB12", "CD34"].
        val deviceModel = avsDevice.deviceModelCode.uppercase(Locale.getDefault())
        Analytics.logEventWithData("AVS_DEVICE_CALL_SUCCESS", "deviceModel", deviceModel)

        // Branches are checked in order, so a model code listed in several configs gets the first
        // matching kit.
        val vehicleKit = when {
            deviceModel in AppConfig.simbaModels.uppercase(Locale.getDefault()).split(",") -> VehicleKit.SIMBA_FL_FLEX_2
            deviceModel in AppConfig.nalaModels.uppercase(Locale.getDefault()).split(",") -> VehicleKit.NALA_FL_FLEX2_PLUS
            deviceModel in AppConfig.xirgoFl800Model.uppercase(Locale.getDefault()).split(",") -> VehicleKit.FL_SOLAR
            deviceModel in AppConfig.pumaModels.uppercase(Locale.getDefault()).split(",") -> VehicleKit.FL_FLEX
            deviceModel in AppConfig.jaguarModels.uppercase(Locale.getDefault()).split(",") -> VehicleKit.FL_TWENTY_TWO
            else -> { Analytics.logEvent("AVS_DEVICE_NO_MATCH"); VehicleKit.NONE }
        }

        deviceType.value = vehicleKit
    }

    /**
     * Unpair failures go to the inherited state, not to apiFailure, and are not logged.
     */
    private fun handleUnPairFailure(failure: Failure) {
        state.value = failure
    }

    private fun handleUnPairSuccess(result: Unit) {
        unPairResult.value = result
    }

    fun loadDeviceBySerialNumber(deviceId: String) {
        // The serial number is passed through a property on the use case, so UseCase.None() is
        // given as the params.
        getDeviceBySerialNumberUseCase.serialNumber = deviceId
        getDeviceBySerialNumberUseCase.execute(
            { it.fold(::handleApiFailure, { handleDeviceInfo(it as AvsDevice) }) },
            UseCase.None()
        )
    }

    fun unPairAsset(assetId: String) {
        // The asset id is set on the use case before execute, in the same way as the serial number
        // for the lookup.
        unPairUseCase.setAssetId(assetId)
        unPairUseCase.execute(
            { it.fold(::handleUnPairFailure, { handleUnPairSuccess(it as Unit) }) },
            UseCase.None()
        )
    }
}
