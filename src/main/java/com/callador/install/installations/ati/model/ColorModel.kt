/*
 * Plain mutable holder of three nullable colour strings, exposed as Java fields.
 */
package com.callador.install.installations.ati.model

class ColorModel {
    @JvmField
    var genericColor: String? = null

    @JvmField
    var colorName: String? = null

    @JvmField
    var rgbValue: String? = null
}
