/*
 * Sets a TextView's or Button's typeface from TypefaceProvider, which is given the view's
 * resources and the possibly null name.
 */
package com.callador.install.font

import android.widget.Button
import android.widget.TextView

object FontHelper {

    @JvmStatic
    fun setTextViewFont(view: TextView, typeface: String?) {
        view.typeface = TypefaceProvider.loadTypeface(view.context.resources, typeface)
    }

    @JvmStatic
    fun setButtonFont(view: Button, typeface: String?) {
        view.typeface = TypefaceProvider.loadTypeface(view.context.resources, typeface)
    }
}
