package com.callador.install.eula

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.WebView

/**
 * The agreement's WebView: once the reader has scrolled to the end of the content, canScroll is
 * set and the accept button is enabled.
 */
class EulaWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    var canScroll = false

    private var button: View? = null
    private var scale = 1f

    /** The height of the whole content, in pixels. */
    val verticalScrollRange: Int
        get() = computeVerticalScrollRange()

    fun setButton(button: View) {
        this.button = button
    }

    /** The content's current zoom, by which its height in pixels is measured. */
    fun setScale(scale: Float) {
        this.scale = scale
    }

    override fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int) {
        super.onScrollChanged(left, top, oldLeft, oldTop)
        if (top + height >= (contentHeight * scale).toInt() - 15) {
            canScroll = true
            button?.isEnabled = true
        }
    }
}
