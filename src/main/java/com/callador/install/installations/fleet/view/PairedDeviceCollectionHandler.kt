/*
 * Wraps the fragment's handlePairedDeviceCollectionSuccess in a Serializable function type, and
 * passes a possibly null PairedDeviceCollection through unchanged.
 */
package com.callador.install.installations.fleet.view

import com.callador.install.installations.ati.model.PairedDeviceCollection
import java.io.Serializable

class PairedDeviceCollectionHandler(private val fragment: ScanDeviceFragment) :
    ((PairedDeviceCollection?) -> Unit), Serializable {
    override fun invoke(p1: PairedDeviceCollection?) {
        fragment.handlePairedDeviceCollectionSuccess(p1)
    }
}
