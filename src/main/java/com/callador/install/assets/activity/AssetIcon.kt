/*
 * Maps each selectable asset icon to a display label, a drawable resource ID and a dotted key
 * string. NONE is the one entry without a drawable.
 */
package com.callador.install.assets.activity

import androidx.annotation.DrawableRes
import com.callador.atiinstall.R

@Suppress("SpellCheckingInspection")
enum class AssetIcon(val label: String, @DrawableRes val iconRes: Int, val key: String) {
    BOAT("Boat", R.drawable.ic_boat, "localfleet.assetCustomIcon.boat"),
    BUS("Bus", R.drawable.ic_bus, "localfleet.assetCustomIcon.bus"),
    CAR("Car", R.drawable.ic_car, "localfleet.assetCustomIcon.car"),
    /**
     * Multi-word icons use hyphens in their keys but underscores in their constant names, so the
     * constant name cannot be used in place of the key.
     */
    CEMENT_TRUCK("Cement Truck", R.drawable.ic_cement_truck, "localfleet.assetCustomIcon.cement-truck"),
    DUMP_TRUCK("Dump Truck", R.drawable.ic_dump_truck, "localfleet.assetCustomIcon.dump-truck"),
    EXCAVATOR("Excavator", R.drawable.ic_excavator, "localfleet.assetCustomIcon.excavator"),
    FLAT_BED("Flat Bed", R.drawable.ic_flat_bed, "localfleet.assetCustomIcon.flat-bed"),
    GENERATOR("Generator", R.drawable.ic_generator, "localfleet.assetCustomIcon.generator"),
    MOTORCYCLE("Motorcycle", R.drawable.ic_motorcycle, "localfleet.assetCustomIcon.motorcycle"),
    SNOWMOBILE("Snowmobile", R.drawable.ic_snow_mobile, "localfleet.assetCustomIcon.snowmobile"),
    TRACTOR("Tractor", R.drawable.ic_tractor, "localfleet.assetCustomIcon.tractor"),
    TRAILER("Trailer", R.drawable.ic_trailer, "localfleet.assetCustomIcon.trailer"),
    TRUCK("Truck", R.drawable.ic_truck_icon, "localfleet.assetCustomIcon.truck"),
    /**
     * NONE holds -1 in place of a drawable resource ID, which is not a valid resource ID. Its key
     * is the four-letter text "null" rather than a Kotlin null, and its label ends in an asterisk.
     */
    NONE("Asset Icon*", -1, "null")
}
