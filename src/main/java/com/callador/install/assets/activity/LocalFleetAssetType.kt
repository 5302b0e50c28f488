/*
 * Lists local-fleet asset types, each with a private display label and a public dotted key. NONE
 * uses the literal text "null" as its key.
 */
package com.callador.install.assets.activity

@Suppress("SpellCheckingInspection")
enum class LocalFleetAssetType(private val label: String, val key: String) {
    VEHICLE_LIGHT("Vehicle-Light Duty", "asset.type.localFleet.vehicle.light"),
    VEHICLE_MEDIUM("Vehicle-Medium Duty", "asset.type.localFleet.vehicle.medium"),
    VEHICLE_HEAVY("Vehicle-Heavy Duty", "asset.type.localFleet.vehicle.heavy"),
    EQUIPMENT("Equipment", "asset.type.localFleet.equipment"),
    TRAILER("Trailer", "asset.type.localFleet.trailer"),
    NONE("Asset Type*", "null")
}
