/*
 * Maps a weight name (light, regular, medium, thin or bold) to the matching Roboto font loaded
 * from the app's assets folder. A null or unknown name falls back to the regular weight.
 */
package com.callador.install.font

import android.content.res.Resources
import android.graphics.Typeface

object TypefaceProvider {
    fun loadTypeface(resources: Resources, fontType: String?): Typeface {
        return when (fontType) {
            "light" -> Typeface.createFromAsset(resources.assets, "fonts/Roboto-Light.ttf")
            "regular" -> Typeface.createFromAsset(resources.assets, "fonts/Roboto-Regular.ttf")
            "medium" -> Typeface.createFromAsset(resources.assets, "fonts/Roboto-Medium.ttf")
            "thin" -> Typeface.createFromAsset(resources.assets, "fonts/Roboto-Thin.ttf")
            "bold" -> Typeface.createFromAsset(resources.assets, "fonts/Roboto-Bold.ttf")
            else -> Typeface.createFromAsset(resources.assets, "fonts/Roboto-Regular.ttf")
        }
    }
}
