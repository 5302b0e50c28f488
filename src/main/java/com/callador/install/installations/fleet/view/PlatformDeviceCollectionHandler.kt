/*
 * Wraps the fragment's onPlatformDeviceCollectionSuccess in a Serializable function type, and
 * passes a possibly null DevicesCollection through unchanged.
 */
package com.callador.install.installations.fleet.view

import com.callador.install.installations.ati.model.DevicesCollection
import java.io.Serializable

class PlatformDeviceCollectionHandler(private val fragment: ScanDeviceFragment) :
    ((DevicesCollection?) -> Unit), Serializable {
    override fun invoke(p1: DevicesCollection?) {
        fragment.onPlatformDeviceCollectionSuccess(p1)

    }
}
