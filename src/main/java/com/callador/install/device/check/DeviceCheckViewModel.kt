/*
 * Looks up a device by serial number, turns its model code into a vehicle kit and publishes either
 * that kit or the failure through LiveData. loadDevice passes the id to the lookup use case and
 * runs it. The callback folds the Either result into handleApiFailure or handleDeviceInfo. Any
 * successful reply yields a deviceTypeLiveData value, which is NONE unless the first record
 * matches the configured models.
 */
package com.callador.install.device.check

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.callador.install.analytics.Analytics
import com.callador.install.model.base.ResultViewModel
import com.callador.install.either.Either
import com.callador.install.usecase.GetFvsDeviceBySerialNumberUseCase
import com.callador.install.usecase.UnPairUseCase
import com.callador.install.usecase.UseCase
import com.callador.install.font.ErrorMapper
import com.callador.install.config.AppConfig
import com.callador.install.core.retrofit.exception.Failure
import com.callador.install.installations.ati.view.VehicleKit
import com.callador.install.installations.fleet.model.FvsDeviceCollectionModel
import java.util.HashMap
import java.util.Locale

class DeviceCheckViewModel(
    private val unPairUseCase: UnPairUseCase,
    private val getDeviceBySerialNumberUseCase: GetFvsDeviceBySerialNumberUseCase
) : ResultViewModel() {

    private var unitLiveData = MutableLiveData<Unit>()
    val deviceTypeLiveData: MutableLiveData<VehicleKit> = MutableLiveData()
    val errorLiveData = MutableLiveData<Failure>()

    /**
     * The failure is serialized to JSON for the analytics event before observers of errorLiveData
     * are told.
     */
    private fun handleApiFailure(error: Failure) {
        val data = HashMap<String, Any>()
        data["errorBody"] = Gson().toJson(ErrorMapper.toErrorBody(error))
        Analytics.logErrorWithProperties("FVS_DEVICE_API_FAILURE", data)
        errorLiveData.value = error
    }

    private fun handleDeviceInfo(data: FvsDeviceCollectionModel) {
        // Starting from NONE means a null or empty data list still posts a value, so observers
        // always get an answer on success.
        var vehicleKit = VehicleKit.NONE

        data.data?.apply {
            if (isNotEmpty()) {
                // Only the first record is consulted. A null model code never matches, because
                // contains(null) is false on a list of strings.
                val deviceModelCode = get(0).deviceModelCode?.uppercase(Locale.getDefault())

                Analytics.logEventWithData(
                    "FVS_DEVICE_CALL_SUCCESS",
                    "deviceModel",
                    deviceModelCode.orEmpty()
                )

                // The configured value is a comma-separated list of model codes
                if (AppConfig.xirgo2500Model.uppercase(Locale.getDefault())
                        .split(",").contains(deviceModelCode)
                ) {
                    vehicleKit = VehicleKit.FL_360
                } else {
                    Analytics.logEvent("FVS_DEVICE_NO_MATCH")
                }
            }
        }

        deviceTypeLiveData.value = vehicleKit
    }


    fun loadDevice(deviceId: String) {
        // The id travels as a property of the use case, while the params argument is
        // UseCase.None(). It has to be set before execute.
        getDeviceBySerialNumberUseCase.deviceId = deviceId
        getDeviceBySerialNumberUseCase.execute(
            { result: Either<Failure, Any?> ->
                result.fold(
                    ::handleApiFailure,
                    { handleDeviceInfo(it as FvsDeviceCollectionModel) }
                )
            }, UseCase.None())
    }
}
