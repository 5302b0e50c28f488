/*
 * Vehicle details: year, make, model and installedTrim are open Java fields, while vin and
 * styleName can be set only inside the class.
 */
package com.callador.install.installations.ati.model

class Vin {
    inner class ImageModel {
        var imageUrl: String? = null
            private set
        var styleName: String? = null
            private set
    }

    var vin: String? = null
        private set
    @JvmField
    var year: String? = null
    @JvmField
    var make: String? = null
    @JvmField
    var model: String? = null
    var styleName: String? = null
        private set
    @JvmField
    var installedTrim: String? = null
    /**
     * These lists start empty and their references never change, so callers fill them in place.
     */
    @JvmField
    val availableColors: MutableList<ColorModel> = ArrayList()
    @JvmField
    val styleImages: MutableList<ImageModel> = ArrayList()
    @JvmField
    val availableTrims: ArrayList<String> = ArrayList()
}
