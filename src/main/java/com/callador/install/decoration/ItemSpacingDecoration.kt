/*
 * Adds a fixed 6 dp gap to the right of each RecyclerView item, converted to pixels on every
 * layout pass.
 */
package com.callador.install.decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.callador.install.font.AppUtils

class ItemSpacingDecoration(private val context: Context) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.apply {
            // Only the right edge is set, so items get no other spacing.
            right = AppUtils.dpToPx(6, context)
        }
    }
}
