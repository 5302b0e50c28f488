/*
 * Feeds a RecyclerView list of table-of-contents actions, matching resource arrays of titles and
 * icons to TableOfContentOperation entries by position. Each bound row shows an icon and the label
 * of that operation. A click passes the operation to the supplied handler.
 */
package com.callador.install.tableofcontent.adapter

import android.content.Context
import android.content.res.TypedArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.callador.atiinstall.R
import com.callador.install.databinding.ActionItemBaseBinding
import com.callador.install.tableofcontent.activity.TableOfContentOperation

class TableOfContentAdapter(private val context: Context, private val itemClickHandler: (operation: TableOfContentOperation) -> Unit) : RecyclerView.Adapter<TableOfContentAdapter.ViewHolder>() {
  private val titles: Array<String> = context.resources.getStringArray(R.array.table_of_content_titles)
  private val images: TypedArray = context.resources.obtainTypedArray(R.array.table_of_content_image)

  inner class ViewHolder(val binding: ActionItemBaseBinding) : RecyclerView.ViewHolder(binding.root)

  override fun getItemCount(): Int {
    // The count is bounded by the shorter array, so 5 titles and 4 images give 4 rows.
    return minOf(titles.size, images.length())
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    holder.binding.apply {
      // If the slot at this position holds no resource, the new-installation drawable is used
      // instead.
      actionIcon.setBackgroundResource(images.getResourceId(position, R.drawable.ic_new_installation))
      // The text comes from the enum's label, and titles only affects the row count.
      actionTextView.text = TableOfContentOperation.values()[position].label
      // The position captured at bind time picks the operation that is handed to the click
      // handler.
      containerLayout.setOnClickListener { itemClickHandler(TableOfContentOperation.values()[position]) }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    return ViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.asset_action_item, parent, false))
  }
}
