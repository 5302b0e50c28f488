/*
 * Holds three nullable ids, assetId, deviceId and id, all null until set.
 */
package com.callador.install.installations.ati.model

class PairedDevices {
   var assetId: String? = null
   var deviceId: String? = null
   var id: String? = null
}
