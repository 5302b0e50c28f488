/*
 * Wraps the fragment's handleAssetAssociations in a Serializable function type, and passes a
 * possibly null PairedDevices through unchanged.
 */
package com.callador.install.installations.fleet.view

import com.callador.install.installations.ati.model.PairedDevices
import java.io.Serializable

class AssetAssociationsHandler(private val fragment: ScanDeviceFragment) : ((PairedDevices?) -> Unit),
    Serializable {
    override fun invoke(p1: PairedDevices?) {
        fragment.handleAssetAssociations(p1)
    }
}
