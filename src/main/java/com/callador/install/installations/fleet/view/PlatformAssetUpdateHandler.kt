/*
 * Wraps the fragment's handleUpdatePlatformAsset in a Serializable function type, and passes a
 * possibly null AssetModel through unchanged.
 */
package com.callador.install.installations.fleet.view

import com.callador.install.installations.ati.model.AssetModel
import java.io.Serializable

class PlatformAssetUpdateHandler(private val fragment: ScanDeviceFragment) :
    ((AssetModel?) -> Unit), Serializable {
    override fun invoke(p1: AssetModel?) {
        fragment.handleUpdatePlatformAsset(p1)

    }
}
