/*
 * Wraps a mutable device list that is never reassigned, with separate count and total values.
 */
package com.callador.install.installations.ati.model

import java.util.ArrayList

class DevicesCollection {
    @JvmField
    val content: ArrayList<Device> = ArrayList<Device>()

    var count: Long = 0

    var total: Long = 0
}
