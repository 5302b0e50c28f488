/*
 * Holds five optional identifiers attached to an error; each starts null.
 */
package com.callador.install.model

class ErrorDataDto {
    var assetId: String? = null
    var deviceId: String? = null
    var vin: String? = null
    var deviceSerialNumber: String? = null
    var instrumentationId: String? = null
}
