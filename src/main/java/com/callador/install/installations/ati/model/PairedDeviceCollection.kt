/*
 * Groups paired-device entries with Long count and total; @JvmField exposes content to Java.
 */
package com.callador.install.installations.ati.model

class PairedDeviceCollection {
    var count: Long = 0
    var total: Long = 0

    @JvmField
    val content: ArrayList<PairedDevices> = ArrayList()
}
