/*
 * Wraps the fragment's handleFvsDeviceCollection in a Serializable function type, and passes a
 * possibly null FvsDeviceCollectionModel through unchanged.
 */
package com.callador.install.installations.fleet.view

import com.callador.install.installations.fleet.model.FvsDeviceCollectionModel
import java.io.Serializable

class FvsDeviceCollectionHandler(private val fragment: ScanDeviceFragment) :
    ((FvsDeviceCollectionModel?) -> Unit), Serializable {
    override fun invoke(p1: FvsDeviceCollectionModel?) {
        fragment.handleFvsDeviceCollection(p1)
    }
}
