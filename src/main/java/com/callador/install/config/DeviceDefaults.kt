/*
 * Holds device defaults as constants. Only deviceId is visible outside the object, and accentColor
 * is the one value that can change.
 */
package com.callador.install.config

object DeviceDefaults {
    const val deviceId: String = "00000000-0000-0000-0000-000000000000"
    private const val supportEmail: String = "support@vendor.example"
    private const val fontFamily: String = "Roboto"
    private var accentColor: String = "#E24A29"
    private const val defaultLatitude: Double = 33.69943
    private const val defaultLongitude: Double = -117.84352
}
