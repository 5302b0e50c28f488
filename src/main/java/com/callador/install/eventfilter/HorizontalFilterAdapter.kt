/*
 * Shows the checked common-event filter values as a horizontal row of chips, each with a delete
 * icon. Tapping the icon removes that value from the filter map in place, passes the same map to
 * onFilterDelete and redraws all chips. setFilters replaces the map and redraws.
 */
package com.callador.install.eventfilter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.callador.atiinstall.R
import com.callador.install.databinding.DeleteItemBaseBinding

class HorizontalFilterAdapter(
    private var filters: HashMap<String, ArrayList<String>>,
    private val context: Context,
    private val onFilterDelete: (HashMap<String, ArrayList<String>>) -> Unit
) : RecyclerView.Adapter<HorizontalFilterAdapter.FilterViewHolder>() {
    fun setFilters(filters: HashMap<String, ArrayList<String>>) {
        this.filters = filters
        this.notifyDataSetChanged()
    }

    /**
     * Removes the chip at the position it holds when tapped.
     */
    private fun removeFilter(position: Int) {
        // Removes by index, so chip order must match list order; when no list is stored under the
        // key, nothing is removed.
        filters[context.getString(R.string.lbl_common_events)]?.removeAt(position)

        // Leaves the key mapped to a list afterwards, even an empty one, whereas
        // EventFilterAdapter drops keys whose list empties.
        filters[context.getString(R.string.lbl_common_events)] =
            filters[context.getString(R.string.lbl_common_events)] ?: arrayListOf()

        onFilterDelete(filters)

        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // Only the common-events key is shown as chips; any other keys in the map are ignored.
        return filters[context.getString(R.string.lbl_common_events)]?.size ?: 0
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        holder.getBinding().deleteTextView.text = filters[holder.getBinding().root.context.getString(
            R.string.lbl_common_events
        )]?.get(position) ?: ""

        holder.getBinding().deleteIcon.setOnClickListener {
            // The chip's position now; none while the list is being laid out again.
            holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let(::removeFilter)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val binding = DataBindingUtil.inflate<DeleteItemBaseBinding>(
            LayoutInflater.from(parent.context),
            R.layout.horizontal_event_filter_item,
            parent,
            false
        )

        return FilterViewHolder(binding)
    }

    class FilterViewHolder(
        private val binding: DeleteItemBaseBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun getBinding(): DeleteItemBaseBinding {
            return binding
        }
    }
}
