/*
 * An autocomplete field that can filter again and reopen its dropdown on demand.
 */
package com.callador.install.installations.ati.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.callador.atiinstall.R

class PasteAwareAutoCompleteTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = R.attr.autoCompleteTextViewStyle
) : AppCompatAutoCompleteTextView(context, attrs, defStyle) {

    /**
     * Filters the adapter by the whole current text, using key code 0, then shows the dropdown, so
     * newly added suggestions appear without more typing.
     */
    fun refreshSuggestions() {
        performFiltering(text, 0)
        showDropDown()
    }
}
