/*
 * Shows a flat list of notes where each item's type picks one of two row layouts. getItemViewType
 * hands the type's typeVal to RecyclerView, which passes it back to onCreateViewHolder to choose
 * the parent or child layout, and to onBindViewHolder through holder.itemViewType to pick the
 * matching cast.
 */
package com.callador.install.assets.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.callador.atiinstall.R
import com.callador.install.model.fleet.NoteItem
import com.callador.install.model.fleet.NoteType
import java.util.ArrayList

class NoteAdapter(private var notes: ArrayList<NoteItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return notes.size
    }

    override fun getItemViewType(position: Int): Int {

        return notes[position].type.typeVal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        // ITEM gets the parent layout; any other type value, SUB_ITEM included, gets the child
        // layout.
        if (viewType == NoteType.ITEM.typeVal) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_notes_parent, parent, false)
            viewHolder = ParentViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_notes_child, parent, false)
            viewHolder = ChildViewHolder(view)
        }

        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = holder.itemViewType
        // The cast matches the holder created for the same view type, and only ITEM and SUB_ITEM
        // rows get their text set.
        if (type == NoteType.ITEM.typeVal) {
            (holder as ParentViewHolder).textView.text = notes[position].content
        } else if (type == NoteType.SUB_ITEM.typeVal) {
            (holder as ChildViewHolder).textView.text = notes[position].content
        }
    }

    inner class ParentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Parent and child rows differ only in layout and view id.
         */
        val textView: AppCompatTextView = itemView.findViewById(R.id.serviceHistoryItem)
    }

    inner class ChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: AppCompatTextView = itemView.findViewById(R.id.serviceHistorySubItem)
    }
}
