/*
 * Pairs each asset category with a display label and a dotted lookup key.
 */
package com.callador.install.assets.activity

enum class AssetCategory(val label: String, val key: String) {
    ASSET(label = "Asset", key = "asset.type.default"),
    TRACTOR(label = "Tractor", key = "asset.type.tractor"),
    TRAILER(label = "Trailer", key = "asset.type.trailer"),
}
