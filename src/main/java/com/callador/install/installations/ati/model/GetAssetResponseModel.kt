/*
 * Holds asset results plus count and total; @JvmField exposes content to Java as a plain field.
 */
package com.callador.install.installations.ati.model

class GetAssetResponseModel {
    var count: Int = 0
    var total: Int = 0

    @JvmField
    val content: ArrayList<AssetModel> = ArrayList()
}
