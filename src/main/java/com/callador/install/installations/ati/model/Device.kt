/*
 * Serial number and id are public fields; accountId, active and createdBy are settable only within
 * Device.
 */
package com.callador.install.installations.ati.model

class Device {
    @JvmField
    var serialNumber: String? = null

    @JvmField
    var id: String? = null

    var accountId: String? = null
        private set
    var active: Boolean = false
        private set
    var createdBy: String? = null
        private set
}
