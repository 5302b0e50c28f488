/*
 * Supplies spinner rows that show an asset icon's label and, when it has one, its image. Views are
 * recycled through convertView with an IconViewHolder kept in the view tag, so view lookups happen
 * once per inflated row.
 */
package com.callador.install.assets.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.callador.atiinstall.R
import com.callador.install.assets.activity.AssetIcon

class IconSpinnerAdapter(private var context: Context, private var items: Array<AssetIcon>) : BaseAdapter() {
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        // The last item is left out of the dropdown.
        return items.size - 1
    }

    /**
     * No item or id is exposed; each row is drawn from items by position only.
     */
    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: IconViewHolder

        if (convertView == null) {
            view = inflater.inflate(R.layout.icon_spinner_item, parent, false)
            holder = IconViewHolder(view)
            view.tag = holder
        }
        else {
            view = convertView
            holder = view.tag as IconViewHolder
        }

        holder.label?.text = items[position].label

        // -1 marks an entry without an image; visibility is set on both branches because a
        // recycled row may still carry the previous entry's state.
        if (items[position].iconRes != -1) {
            holder.icon?.setImageResource(items[position].iconRes)
            holder.icon?.visibility = View.VISIBLE
        }
        else {
            holder.icon?.visibility = View.GONE
        }

        return view
    }

    /**
     * Both views are nullable, so a layout lacking these ids leaves the label or icon unset.
     */
    inner class IconViewHolder(view: View?) {
        val label: TextView? = view?.findViewById<TextView>(R.id.textView)
        val icon: ImageView? = view?.findViewById<ImageView>(R.id.imageView)
    }
}
