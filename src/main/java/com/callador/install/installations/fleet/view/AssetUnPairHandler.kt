/*
 * Serializable callback that passes the possibly null Unit result to the fragment's
 * handleAssetUnPair.
 */
package com.callador.install.installations.fleet.view

import java.io.Serializable

class AssetUnPairHandler(private val fragment: ScanDeviceFragment) : ((Unit?) -> Unit), Serializable {
    override fun invoke(p1: Unit?) {
        fragment.handleAssetUnPair(p1)
    }
}
