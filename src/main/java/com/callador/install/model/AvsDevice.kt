/*
 * Holds one device record; every field has a default, so no-argument construction works and
 * equality compares all seven.
 */
package com.callador.install.model

data class AvsDevice(val active: Boolean = false,
                     val deviceModelCode: String = "",
                     val deviceTypeCode: String = "",
                     val id: String = "",
                     val imei: String = "",
                     val serialNumber: String = "",
                     val sku: String = "")
