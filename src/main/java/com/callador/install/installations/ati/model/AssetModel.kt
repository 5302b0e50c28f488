/*
 * Holds one asset's record (vehicle details, readings, status, grouping and last location) so it
 * can be passed between Android components as a Parcelable. Every constructor field has a default,
 * so an empty instance can be built. The one method decides whether the stored location can be
 * used.
 */
package com.callador.install.installations.ati.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parcel code from the primary constructor only, so each parameter type
 * here must itself be parcelable and a property declared in the body would not be carried.
 */
@Parcelize
data class AssetModel(
    var name: String? = "",
    var year: String? = "",
    var make: String? = "",
    var availableTrims: ArrayList<String>? = arrayListOf(),
    var model: String? = "",
    var vin: String? = "",
    var id: String? = "",
    var description: String? = "",
    var batteryVoltage: Double? = 0.0,
    var initialOdometer: String? = "",
    var odometer: String? = "",
    var dateCreated: String? = "",
    var createdBy: String? = "",
    var lastUpdated: String? = "",
    var locationLastReported: String? = "",
    var speed: Int = 0,
    var status: String? = "",
    var address: String? = "",
    var assetGroupName: String? = "",
    var batteryStatus: String? = "",
    var lastLocation: Location? = Location(),
    var geozoneId: String? = "",
    var isSelected: Boolean? = false,
    var type: String? = "",
    var attributes: Attributes? = Attributes(),
    val active: Boolean = false,
    val assetGroupGlobalId: String? = "",
    val assetTypeRef: AssetTypeRef? = null,
    val customAttributes: ArrayList<CustomAttributeDefinition>? = null,
    val tags: ArrayList<String>? = null,
    val distanceDriven: Double? = 0.0,
    val engineHours: Double? = 0.0,
    val engineHoursAdjustment: Double? = 0.0,
    val initialEngineHours: Double? = 0.0,
    val instrumentationRef: InstrumentationRef? = null,
    val internalBatteryVoltage: Double? = 0.0,
    val odometerAdjustment: Double? = 0.0,
    val paymentReminder: PaymentReminder? = null,
    val recordedEngineHours: Double? = 0.0,
    val fuelLevel: Double? = 0.0,
    val cargoTemperature: Double? = 0.0,
    val starterInterrupt: StarterInterrupt? = null,
    val statusStartDate: String? = "",
    val lastCargoTemperatureTime: String? = "",
    val updatedBy: String? = "",
) : Parcelable {

    // True when the last location is set, non-zero and within valid latitude/longitude ranges
    fun isLocationAvailable(): Boolean {
        // Checks are evaluated left to right and stop at the first false. A null coordinate is not
        // equal to 0.0, so the explicit null checks reject it before the non-null assertions run.
        // For example, lat 45.5 and lng -73.6 give true, lat 0.0 with any lng gives false, and lat
        // 91.0 gives false.
        return lastLocation != null && lastLocation?.lat != 0.0 && lastLocation?.lng != 0.0 && lastLocation?.lat != null && lastLocation?.lng != null && lastLocation?.lat!! <= 90 && lastLocation?.lat!! >= -90 && lastLocation?.lng!! <= 180 && lastLocation?.lng!! >= -180
    }
}
