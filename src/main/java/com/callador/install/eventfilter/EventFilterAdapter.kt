/*
 * Backs an expandable list of event filters with one group, labelled by the common-events string,
 * whose children are the entries of the common_event_filters string array. Each child is turned
 * into a Pair by EventFormatter.getCategoryInfo. The pair's first value is both the row's type
 * text and the key stored when the row is checked, and its second value is the row text. Checkbox
 * clicks in getChildView call updateSelection, which edits the constructor's selection map in
 * place, and isChildChecked reads that same map whenever rows are rebound. getSelectedFilters
 * returns that same map object.
 */
package com.callador.install.eventfilter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import com.callador.atiinstall.R
import com.callador.install.event.display.EventFormatter

class EventFilterAdapter(
    private val context: Context,
    filters: HashMap<String, ArrayList<String>>
): BaseExpandableListAdapter() {
    /**
     * Multiplier for child ids: group 1, child 3 gives 1003, so ids stay distinct while every
     * group has fewer than 1000 children.
     */
    private val groupStride = 1000

    /**
     * Group label to raw filter strings; it is filled only in init, so it holds the single
     * common-events group and 0 is the only valid group position.
     */
    private var filterItems: HashMap<String, ArrayList<String>> = hashMapOf()

    /**
     * Group label to the checked pair-first values; a group's key is dropped once its list
     * empties.
     */
    private var selectedFilters: HashMap<String, ArrayList<String>> = hashMapOf()

    init {
        val categories =
            context.resources.getStringArray(R.array.common_event_filters)
        filterItems[context.getString(R.string.lbl_common_events)] = categories.toCollection(ArrayList())
        // Keeps the caller's map itself rather than a copy, so edits made here are visible through
        // the caller's reference.
        selectedFilters = filters
    }

    /**
     * Applies one checkbox change to selectedFilters; positions that resolve to no group or no
     * child are ignored.
     */
    private fun updateSelection(groupPosition: Int, childPosition: Int, checked: Boolean) {
        val filterType = getGroup(groupPosition) as String? ?: return
        val filterValue = (getChild(groupPosition, childPosition) as Pair<String, String>?) ?: return
        var appliedFilters = selectedFilters[filterType]

        if (checked) {
            if (appliedFilters == null) {
                selectedFilters[filterType] = arrayListOf(filterValue.first)
            } else {
                appliedFilters.add(filterValue.first)
            }
        } else {
            if (appliedFilters == null) {
                selectedFilters.remove(filterType)
            } else {
                // Removes one occurrence of the value: [a, b] minus a gives [b], while [b] minus b
                // empties the list, so the key is removed below.
                appliedFilters.remove(filterValue.first)
                if (appliedFilters.isEmpty()) {
                    selectedFilters.remove(filterType)
                }
            }
        }
    }

    /**
     * Returns true only when the row's pair-first value is in the stored list for its group;
     * positions that can't be resolved count as unchecked.
     */
    private fun isChildChecked(groupPosition: Int, childPosition: Int): Boolean {
        var filterType = getGroup(groupPosition) as String? ?: return false
        var filterValue = (getChild(groupPosition, childPosition) as Pair<String, String>?) ?: return false
        if (selectedFilters.containsKey(filterType) && selectedFilters[filterType].orEmpty().contains(filterValue.first)) {
            return true
        }
        return false
    }

    fun getSelectedFilters(): HashMap<String, ArrayList<String>> {
        return selectedFilters
    }

    /**
     * Resolves the group by its index in the key array, then maps the raw string at childPosition
     * through getCategoryInfo; an out-of-range position gives null.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        val subCategories = if (filterItems.size <= groupPosition) {
            null
        } else {
            val groups = filterItems.keys.toTypedArray()
            filterItems[groups[groupPosition]]
        }
        return if (subCategories == null || subCategories.size <= childPosition) {
            null
        } else {
            EventFormatter.getCategoryInfo(subCategories[childPosition], context)
        }
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return (groupStride * groupPosition + childPosition).toLong()
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View? {
        var view: View? = convertView
        // A child that can't be resolved returns the recycled view, or null, unchanged.
        val childText = (getChild(groupPosition, childPosition) as Pair<String, String>?) ?: return view
        val holder: ChildViewHolder?
        if (view == null) {
            holder = ChildViewHolder()
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.event_filter_item, null)
            holder.setTypeView(view.findViewById(R.id.tvEventFilterType))
            holder.setItemView(view.findViewById(R.id.tvEventFilterItem))
            holder.setCheckBox(view.findViewById(R.id.check_filter_item))
            view.tag = holder
        } else {
            holder = view.tag as ChildViewHolder?
        }
        holder?.getTypeView()?.text = childText.first
        holder?.getItemView()?.text = childText.second
        // Recomputed on every bind so a recycled row doesn't keep the previous row's tick.
        holder?.getCheckBox()?.isChecked = isChildChecked(groupPosition, childPosition)
        // Replaced on each bind so it captures this row's positions; when onClick runs the box has
        // already toggled, so isChecked is the new state.
        holder?.getCheckBox()?.setOnClickListener {
            updateSelection(groupPosition, childPosition, holder?.getCheckBox()?.isChecked ?: false)
        }

        return view
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        val subCategories = if (filterItems.size <= groupPosition) {
            null
        } else {
            val groups = filterItems.keys.toTypedArray()
            filterItems[groups[groupPosition]]
        }
        return subCategories?.size ?: 0
    }

    override fun getGroup(groupPosition: Int): Any? {
        return if (filterItems.size <= groupPosition) {
            null
        } else {
            // Group order follows the HashMap's key order; with a single key that is position 0.
            return filterItems.keys.toTypedArray()[groupPosition]
        }
    }

    override fun getGroupCount(): Int {
        return filterItems.size
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View? {
        var view: View? = convertView
        val group = (getGroup(groupPosition) as String?) ?: return view
        val holder: GroupViewHolder
        if (view == null) {
            holder = GroupViewHolder()
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.event_filter_group, null)
            holder.setGroupView(view.findViewById(R.id.tvEventFilterGroup))
            view.tag = holder
        } else {
            holder = view.tag as GroupViewHolder
        }
        holder.getGroupView()?.text = group

        return view
    }

    override fun areAllItemsEnabled(): Boolean {
        return true
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * Child ids come from positions rather than filter values.
     */
    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    private inner class GroupViewHolder {
        private var groupView: AppCompatTextView? = null

        fun getGroupView(): AppCompatTextView? {
            return groupView
        }

        fun setGroupView(view: AppCompatTextView?) {
            groupView = view
        }
    }

    /**
     * Caches a child row's type label, item label and checkbox so that recycled rows skip
     * findViewById.
     */
    private inner class ChildViewHolder {
        private var typeView: AppCompatTextView? = null

        private var itemView: AppCompatTextView? = null

        private var checkBox: AppCompatCheckBox? = null

        fun getTypeView(): AppCompatTextView? {
            return typeView
        }

        fun setTypeView(view: AppCompatTextView?) {
            typeView = view
        }

        fun getItemView(): AppCompatTextView? {
            return itemView
        }

        fun setItemView(view: AppCompatTextView?) {
            itemView = view
        }

        fun getCheckBox(): AppCompatCheckBox? {
            return checkBox
        }

        fun setCheckBox(box: AppCompatCheckBox?) {
            checkBox = box
        }
    }
}
